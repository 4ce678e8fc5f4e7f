package cern.jdve.graphic;

import java.awt.Color;
import java.security.InvalidParameterException;

/**
 * Custom palette.
 * 
 * <p>Colour palettes map input values to a colour using an input range within a colour base map.
 * It provides a basic lookup-table for converting floating point numbers (within a given min - max range) to a
 * colour value. Colour schemes can be for example a standard rainbow, jet, topological, hot or cold scheme,
 * or a user defined custom palette.</p>
 * @see AbstractColorPalette
 */
public class CustomPalette extends AbstractColorPalette {
  /**
   * Standard colour scheme, Red, Orange, Yellow, Green, Blue, Purple.
   */
  public static final int PLT_RAINBOW =0;
  
  /**
   * Extended colour scheme, Red, Orange, Yellow, Green, Blue, Purple.
   */
  public static final int PLT_RAINBOW_EXTENDED =1;
  
  /**
   * Jet, black, blue, cyan, yellow, red, dark red.
   */
  public static final int PLT_JET =2;
  
  /**
   * Topological mapping, interpolated between pre build colours based on topological 
   * maps.
   */
  public static final int PLT_TOPO =3;
  
  /**
   * Extended topological mapping, interpolated between pre build colours
   * based on topological maps.
   */
  public static final int PLT_TOPO_EXTENDED =4;
  
  /**
   * Hot, black, red, yellow, white.
   */
  public static final int PLT_HOT =5;
  
  /**
   * Cold, black, blue, cyan, white.
   */
  public static final int PLT_COLD =6;
  
  /**
   * Red color scheme.
   */
  public static final int PLT_RED =7;
  
  /**
   * Green color scheme.
   */
  public static final int PLT_GREEN =8;
  
  /**
   * Blue color scheme.
   */
  public static final int PLT_BLUE =9;
  
  /**
   * Matrix colour palette scheme, red.
   */
  public static final int PLT_MATRIX_RED =10;
  
  /**
   * Matrix colour palette scheme, green.
   */
  public static final int PLT_MATRIX_GREEN =11;
  
  /**
   * Matrix colour palette scheme, blue.
   */
  public static final int PLT_MATRIX_BLUE =12;
  
  /**
   * Pink color scheme.
   */
  public static final int PLT_PINK =13;
  
  /**
   * A user defined palette. This is based on the
   * array passed in to <em>setCustomPalette()</em>.
   */
  public static final int PLT_CUSTOM =14;
  
    
  /**
   * Internal max, this can only increase when more
   * colouring modes are added.
   */
  private static final int PLT_MAX =15;
  
  
  /** Jet color scheme. */
  private static final Color [] COLOUR_SCHEME_JET = { 
    Color.BLACK,
    new Color(0,0,127),
    Color.BLUE,
    new Color(0,127,255),
    Color.CYAN,
    new Color(127,255,127),
    Color.YELLOW,
    new Color(255,127,0),
    Color.RED,
    new Color(127,0,0)
  };

  /** Topological color scheme. */
  private static final Color [] COLOUR_SCHEME_TOPO = { 
    Color.BLUE,
    new Color(0,0,100), 
    new Color(50,50,200),
    new Color(100, 100, 200), 
    new Color(150,150,255), 
    new Color(50,150,50),
    new Color(100,200,100), 
    new Color(150,255,150),
    new Color(215, 139, 33),
    new Color(142, 92, 22),
    new Color(200,200,200),
    new Color(255, 255, 255), 
  };

  /** Extended topological color scheme. */
  private static final Color [] COLOUR_SCHEME_TOPO_EXT = { 
    new Color(0, 0, 100), 		// water
    new Color(100, 126, 229),   // low water
    new Color(134, 164, 233),   // water 
    new Color(159, 189, 230),   // shore 
    new Color(77, 87, 44), 	    // low levels
    new Color(0, 200, 0),      	// green land
	  new Color(194, 185, 111), // hills
    new Color(223, 124, 57),    // valley
    new Color(126, 52, 16),     // low mountains
    new Color(200, 200, 200),	  // high mountains
	  new Color(255, 255, 255)  // Tallest peak
  };

  /**
   * Custom colour range, user defined in this array.
   */
  private Color [] fcustom= { Color.BLACK,
	    	                  Color.RED,
            		          Color.YELLOW
  };

  /**
   * This is the resolved palette used by the interpolated
   * colour schemes (jet, topological and custom).
   */
  private Color [] fpalette= fcustom;
  
  
  /**
   * Non-linear mapping exponent applied to the normalised value.
   * Passing 1 will give the original linear palette, where color index is directly proportional
   * to the value.
   */
  private double fexp= 1.0;
  
  /**
   * Current type of colour scheme, default is rainbow.
   */
  private int ftype= PLT_RAINBOW;
  
  /**
   * Colour table for this colouring class.
   */
  private Color [] fcolourtable;
  
  /**
   * Default constructor.
   */
  public CustomPalette() {
    this(1.0);
  }

  /**
   * Sets the palette scale.
   * @param exp Exponential scale to be applied to the value range.
   */
  public CustomPalette(double exp) {
    this(0.0, 1.0, exp);
  }

  /**
   * Constructor. Creates color palette with the specified value range.
   * @param min Minimum of the value range.
   * @param max Maximum of the value range.
   */
  public CustomPalette(double min, double max) {
    this(min, max, 1.0);
  }

  /**
   * Constructor. Creates color palette with the specified user parameters.
   * @param min Minimum of the range.
   * @param max Maximum of the range.
   * @param exp Exponential scale to be applied to the value range.
   */
  public CustomPalette(double min, double max, double exp) {
    // The table is built from the current scheme (rainbow by default) and nLevel. The value range
    // and exponent do not enter the table; they are applied only in getColor.
    fcolourtable = buildColourTable();
    setValueRange(min, max);
	// setExp does not rebuild the table, because the exponent is used only when a value is looked
	// up.
	setExp(exp);
  }
      
  /**
   * Converts from HSV -> RGB values for use in the {@link CustomPalette} implementation.
   * @param h Hue.
   * @param s Satuation.
   * @param v Value.
   * @return RGB array.
   */
  private static double[] HSVtoRGB(double h, double s, double v) {
	  // Expects h in degrees and s, v in 0..1, and returns red, green and blue in 0..1. Hue
	  // sectors of 60 degrees select the case below; 360 or more falls into the default case.
	  int i;
	  double f, p, q, t;
	  double [] ret = new double [3];
	  
	  // With zero saturation the hue is irrelevant, so all three channels equal v.
	  if (s == 0) {
		  // achromatic (grey)
		  ret[2] = v;
		  ret[1] = v;
		  ret[0] = v;
		  return (ret);
	  }
	  
	  // For example h = 90 gives sector i = 1 with fraction f = 0.5.
	  h /= 60;			// sector 0 to 5
	  i = (int)Math.floor( h );
	  f = h - i;			// fractional part of h
	  p = v * ( 1 - s );
	  q = v * ( 1 - s * f );
	  t = v * ( 1 - s * ( 1 - f ) );
	  
	  switch(i) {
		  case 0:
			  ret[0] = v;
			  ret[1] = t;
			  ret[2] = p;
			  break;
		  case 1:
			  ret[0] = q;
			  ret[1] = v;
			  ret[2] = p;
			  break;
		  case 2:
			  ret[0] = p;
			  ret[1] = v;
			  ret[2] = t;
			  break;
		  case 3:
			  ret[0] = p;
			  ret[1] = q;
			  ret[2] = v;
			  break;
		  case 4:
			  ret[0] = t;
			  ret[1] = p;
			  ret[2] = v;
			  break;
		  default:
			  ret[0] = v;
			  ret[1] = p;
			  ret[2] = q;
			  break;
	  }
	  
	  return ret;
  }
  
  /**
   * Build colour table.
   * @return Color table.
   */
  private Color[] buildColourTable() {
    double [] rgb;
    int i, k, nrange;
    double val;
    double range;
    double ratio;
    // The table always has nLevel entries, which the base class keeps between 2 and 255.
    Color [] colors = new Color[nLevel];
	  
    // Only the interpolated schemes switch fpalette; all other schemes leave it as it was.
    switch(ftype) {
      case PLT_JET:
        fpalette= COLOUR_SCHEME_JET;
        break;
      case PLT_TOPO:
        fpalette= COLOUR_SCHEME_TOPO;
        break;
      case PLT_TOPO_EXTENDED:
        fpalette= COLOUR_SCHEME_TOPO_EXT;
        break;
    case PLT_CUSTOM:
        fpalette= fcustom;
        break;
    default:
      break;
    }
	  
    for (i = 0; i < colors.length; i++) {
		
      // colour
      val = (255 * (double) (colors.length - i))/ (double) colors.length;
		
      // special cases for custom palette
      switch(ftype) {
        // rainbow scheme
        case PLT_RAINBOW_EXTENDED:
          // The factor equals 300/255, so hue spans 0 to 300 degrees instead of 0 to 255.
          rgb = HSVtoRGB((1.1764705882352942 * val), 1.0d, 1.0d);
          colors[i]= new Color((int) (255 * rgb[0]), (int) (255 * rgb[1]), (int) (255 * rgb[2]));
          break;
        case PLT_MATRIX_RED:
          // a ramps the main channel to 255 over the first half of the table, then b ramps the
          // other channels from 0. At i = 0 (val 255) the colour is black.
          double a = (2 * (255 - val));
          double b = (2 * ((255 - val)-128));
          if (a > 255) a = 255;
          if (b < 0) b = 0;
          colors[i]= new Color((int) a,(int) b,(int) b);
          break;
        case PLT_MATRIX_BLUE:
          a = (2 * (255 - val));
          b = (2 * ((255 - val)-128));
          if (a > 255) a = 255;
          if (b < 0) b = 0;
          colors[i]= new Color((int) b, (int) b, (int) a);
          break;
        case PLT_MATRIX_GREEN:
          a = (2 * (255 - val));
          b = (2 * ((255 - val)-128));
          if (a > 255) a = 255;
          if (b < 0) b = 0;
          colors[i]= new Color((int) b, (int) a, (int) b);
          break;
        case PLT_PINK:
          a = (2 * (255 - val));
          b = (2 * ((255 - val)-128));
          if (a > 255) a = 255;
          if (b < 0) b = 0;
          colors[i]= new Color((int) a,(int) b,(int) a);
          break;
        // linear interpolation between the colours of the resolved palette
        case PLT_JET:
        case PLT_TOPO:
        case PLT_TOPO_EXTENDED:
        case PLT_CUSTOM:
          double r=0, g=0, b1=0;
          // The palette is split into nrange equal segments, so it needs at least two colours;
          // setCustomPalette enforces this for custom palettes.
          nrange = fpalette.length - 1;
          // Dividing by length - 1 makes ratio reach exactly 1.0 at the last entry.
          ratio = (double) i / (colors.length-1);
       
          range = 1.0 / nrange;
          // Example with the 10 jet colours: range = 1/9, ratio 0.5 gives k = 4 and a colour
          // halfway between entries 4 and 5.
          k = (int) Math.floor(ratio / range);
          // At ratio 1.0, k equals nrange and there is no k + 1 entry, so the last colour is used
          // directly.
          if (k < nrange) {
            double redGradient   = (fpalette[k + 1].getRed() - fpalette[k].getRed()) / range;
            double greenGradient = (fpalette[k + 1].getGreen() - fpalette[k].getGreen()) / range;
            double blueGradient  = (fpalette[k + 1].getBlue() - fpalette[k].getBlue()) / range;
            double lratio = ratio - k * range;
            r = fpalette[k].getRed() + redGradient * lratio;
            g = fpalette[k].getGreen() + greenGradient * lratio;
             b1 = fpalette[k].getBlue() + blueGradient * lratio;
          } else {
            r = fpalette[nrange].getRed();
            g = fpalette[nrange].getGreen();
            b1 = fpalette[nrange].getBlue();
          }
          colors[i]= new Color((int) r, (int) g, (int) b1);
          break;
        // hot colour scheme
        case PLT_HOT:
          double aa;
          // Three bands: black to red through value, red to yellow through hue 0 to 60, and yellow
          // to white through saturation.
          ratio = (double) i / colors.length;
          rgb = new double[3];
          if (ratio >= 0.00 && ratio < 0.33) {
            aa= (ratio-0.00)/0.33;
            rgb= HSVtoRGB(0, 1.0d, aa);
          }
          else if (ratio >= 0.33 && ratio < 0.66) {
            aa= (ratio-0.33)/0.33;
            rgb= HSVtoRGB((60 * aa), 1.0d, 1.0d);
          }
          else if (ratio >= 0.66 && ratio <= 1.00 ) {
            aa= (ratio-0.66)/0.33;
            rgb= HSVtoRGB(60, (1.0d - aa), 1.0d);  
          }
          // The last band is 0.34 wide, so aa can reach about 1.03. The saturation then goes
          // negative and channels exceed 1; clamping keeps the Color arguments within 255.
          if (rgb[0] > 1) rgb[0] = 1;
          if (rgb[1] > 1) rgb[1] = 1;
          if (rgb[2] > 1) rgb[2] = 1;
          colors[i]= new Color((int) (255 * rgb[0]), (int) (255 * rgb[1]), (int) (255 * rgb[2]));
          break;
        // cold colour scheme
        case PLT_COLD:
          // black - blue - cyan - white
          ratio = (double) i / colors.length;
          rgb = new double[3];
          if (ratio >= 0.00 && ratio < 0.33) {
            a= (ratio-0.00)/0.33;
            // Hue 240 is blue and 180 is cyan, giving black, blue, cyan, then white.
            rgb= HSVtoRGB(240, 1, a);
          }
          else if (ratio >= 0.33 && ratio < 0.66) {
            a= (ratio-0.33)/0.33;
            rgb= HSVtoRGB((240 - 60*a), 1.0d, 1.0d);
          }
          else if (ratio >= 0.66 && ratio <= 1 ) {
            a= (ratio-0.66)/0.33;
            rgb= HSVtoRGB(180, (1-a), 1.0d);  
          }
          // Clamped for the same reason as the hot scheme: the last band overshoots.
          if (rgb[0] > 1) rgb[0] = 1;
          if (rgb[1] > 1) rgb[1] = 1;
          if (rgb[2] > 1) rgb[2] = 1;
          colors[i]= new Color((int) (255 * rgb[0]), (int) (255 * rgb[1]), (int) (255 * rgb[2]));
          break;
        // red
        case PLT_RED:
          // The channel runs from 0 (black) at i = 0 up to 254 at the last entry.
          colors[i]= new Color((int) (255 - val), 0, 0);
          break;
        // green
        case PLT_GREEN:
          colors[i]= new Color(0, (int) (255 - val), 0);
          break;
        // blue
        case PLT_BLUE:
          colors[i]= new Color(0, 0, (int) (255 - val));
          break;             
        default:
          // The hue is val itself, falling from 255 toward 0; the first entry is then forced to
          // magenta (1, 0, 1).
          rgb = HSVtoRGB(val, 1.0d, 1.0d);
          if (i == 0) {
            rgb[0]= 1; rgb[1]= 0; rgb[2]= 1;
          }
          colors[i]= new Color((int) (255 * rgb[0]),(int) (255 * rgb[1]), (int) (255 * rgb[2]));
          break;
      }	  
    }
    return colors;
  } 

 
  /**
   * {@inheritDoc}
   */
  public void setValueRange(double min, double max) {
    // Unlike the base class, reversed bounds are swapped instead of rejected.
    if (min > max) {
      double tmp = min;
      min = max;
      max = tmp;
    }
    else if (min == max) min = .99 * max;
    this.max = max;
    this.min = min;
  }

   
  /**
   * Returns the non-linearity exponential exp.
   * @return Exponential scale.
   */
  public double getExp() {
    return fexp;
  }


  /**
   * Sets the non-linearity exponential exp.
   * @param exp Exponential scale.
   */
  public void setExp(double exp) {
    this.fexp = exp;
  }

  /**
   * {@inheritDoc}
   */
  public Color getColor(double val) {
    double ABS_MIN;
    
    // Values outside the range give x below 0 or above 1. A negative x with a fractional exponent
    // gives NaN, which the int cast turns into index 0.
    double x= (val - min) / (max - min);
    double y= Math.pow(x, fexp);
    // Example: with exponent 2 and 255 entries, a value at mid-range gives y = 0.25 and index 63.
    int colorIndex= (int) Math.floor(y * fcolourtable.length);
    if (colorIndex < 0) {
      colorIndex= 0;
    } else if (colorIndex >= fcolourtable.length) {
      colorIndex= (fcolourtable.length - 1);
    }
		
    // This is 20 * log10(0.1 / 2^32), about -212.7.
    ABS_MIN = 20 * Math.log10(.1/Math.pow(2,32));
    
    // For rainbow, index 0 is kept for a value of exactly 0 or at or below ABS_MIN. Any other
    // value that lands on index 0 is moved to 1.
    if (ftype == PLT_RAINBOW) {
      if (colorIndex == 0 && (val != 0 || val != ABS_MIN))
        colorIndex=1;
      if (val == 0 || val <= ABS_MIN) {// map the minimum to the first colour
        colorIndex=0;
      }
    }
		
    if (colorIndex < 0) return Color.BLACK;
    if (colorIndex >= fcolourtable.length) return Color.BLACK;
    return this.fcolourtable[colorIndex];
  }

  /**
   * Number of colors the palette should contain.
   * 
   * @param level The number of different colors.
   */
  public void setNLevel(int level) {
    // The table is rebuilt so its length follows the clamped level count.
    super.setNLevel(level);
    fcolourtable = buildColourTable();
  }

  /**
   * Set the colour scheme using the identifiers. Use the int,
   * such as PLT_RAINBOW. Invalid identifiers are ignored.
   * @param scheme Colour scheme identifier.
   */
  public void setColourScheme(int scheme) {
    // Out-of-range identifiers leave both the scheme and the table unchanged.
    if (scheme < 0) return;
    if (scheme >= PLT_MAX) return;
    ftype= scheme;
    fcolourtable = buildColourTable();
  }

  /**
   * The colour palette can be customised using this method.
   * @param palette User defined palette to replace current.
   */
  public void setCustomPalette(Color [] palette) {
    // A null palette is ignored and the current scheme is kept.
    if (palette == null) return;
    if (palette.length < 2)
      throw new InvalidParameterException("need at least two or more 'Color' definitions");
    // The caller's array is stored as given. Later edits to it reach the table only when it is
    // next rebuilt.
    fcustom= palette;
    ftype= PLT_CUSTOM;
    fpalette= fcustom;
    fcolourtable = buildColourTable();
  }
	
  /**
   * Returns the custom palette definition.
   * @return The current custom palette definition.
   */
  public Color [] getCustomPalette() {
    // This returns the stored array itself, not a copy.
    return fcustom;
  }

  /**
   * The current colour scheme mode can be retrieved using this method.
   * The int represents the integer identifiers as used to set the colour
   * scheme.
   * @return The identifier of the current colour scheme.
   */
  public int getColourScheme() {
    return ftype;
  }  
}
