/*
 * A horizontal FlatSlider whose track is a color gradient for choosing one HSB component: hue (0
 * to 359), saturation or brightness (0 to 100 each). The UI, installed through the overridden
 * installUI, holds the gradient type and a base hue and saturation. setBaseColors updates these so
 * the saturation and brightness tracks can show the color being built. The orientation, minimum
 * and maximum setters ignore their arguments, which keeps the slider horizontal with a range
 * starting at 0.
 */
package cern.jdve.selectors;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JSlider;

/**
 * A gradient slider. The gradient depend on the selected mode.
 */
public class GradientSlider extends FlatSlider {

	private static final long serialVersionUID = 1L;

	public static final int GRADIENT_HUE = 0;

	public static final int GRADIENT_SATURATION = 1;

	public static final int GRADIENT_BRIGHTNESS = 2;
	
	private static final int MAX_HUE_VALUE = 359, MAX_SATURATION_VALUE = 100, MAX_BRIGHTNESS_VALUE = 100;
	
	/**
	 * getMaxValue is evaluated before the superclass constructor runs, so an invalid type throws
	 * before any slider is built.
	 */
	public GradientSlider(final int gradientType) {
		super(JSlider.HORIZONTAL, 0, getMaxValue(gradientType), getMaxValue(gradientType));
		setGradientType(gradientType);
	}

	public void setOrientation(int orientation) {
		super.setOrientation(JSlider.HORIZONTAL);
	}
	
	public void setMinimum(int minimum) {
		super.setMinimum(0);
	}
	
	/**
	 * The maximum comes from the gradient type held by the UI, whatever argument is passed.
	 */
	public void setMaximum(int maximum) {
		super.setMaximum(getMaxValue(getGradientType()));
	}
	
	public int getGradientType() {
		return ((GradientSliderUI)getUI()).getGradientType();
	}

	public void setGradientType(final int gradientType) {
		((GradientSliderUI)getUI()).setGradientType(gradientType);
	}
	
	public void setBaseColors(final float baseColor, final float baseSaturation) {
		((GradientSliderUI)getUI()).setBaseColors(baseColor, baseSaturation);
	}

	void installUI() {
		setSnapToTicks(true);
		setFocusable(false);
		setUI(new GradientSliderUI(this));
	}

	/**
	 * Throws IllegalArgumentException for any value other than the three gradient constants.
	 */
	private static final int getMaxValue(final int gradientType) {
		if ( gradientType != GRADIENT_HUE && gradientType != GRADIENT_SATURATION && gradientType != GRADIENT_BRIGHTNESS ) {
			throw new IllegalArgumentException("Invalid gradient type given");
		}
		switch ( gradientType ) {
			case GRADIENT_HUE        : return MAX_HUE_VALUE;
			case GRADIENT_SATURATION : return MAX_SATURATION_VALUE;
			case GRADIENT_BRIGHTNESS : return MAX_BRIGHTNESS_VALUE;
		}
		return MAX_BRIGHTNESS_VALUE;
	}

	class GradientSliderUI extends FlatSliderUI {

		private int gradientType = GRADIENT_HUE;

		private float baseHue = 0.0f;

		private float baseSaturation = 0.0f;

		public GradientSliderUI(JSlider slider) {
			super(slider);
		}

		public int getGradientType() {
			return gradientType;
		}

		/**
		 * Uses the same check as getMaxValue. Changing the type neither repaints the slider nor
		 * resets its maximum.
		 */
		public void setGradientType(final int gradientType) {
			if ( gradientType != GRADIENT_HUE && gradientType != GRADIENT_SATURATION && gradientType != GRADIENT_BRIGHTNESS ) {
				throw new IllegalArgumentException("Invalid gradient type given");
			}
			this.gradientType = gradientType;
		}
		
		/**
		 * Hue and saturation are HSB fractions as taken by Color.getHSBColor; the slider repaints
		 * at once.
		 */
		public void setBaseColors(final float baseHue, final float baseSaturation) { 
			this.baseHue = baseHue; 
			this.baseSaturation = baseSaturation;
			GradientSlider.this.repaint();
		}
		
		/**
		 * Replaces the flat track entirely, so no bound strip or sunken frame is drawn. The
		 * gradient fills the lower half of the track rectangle.
		 */
		public void paintTrack(Graphics g) {
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			final int x = trackRect.x;
			final int y = trackRect.height/2;
			final int width = trackRect.width;
			final int height = trackRect.height/2;
			int sixth;
			switch ( getGradientType() ) {
				case GRADIENT_HUE :
					// The segment width works out to (width + width mod 6)/6. A width of 100 gives
					// (100+100-96)/6 = 17, so the six segments span 102; a width of 97 gives 16,
					// spanning 96.
					sixth = (width+width-width/6*6)/6;
					// Six linear segments run from red through yellow, green, cyan, blue and
					// magenta and back to red, following hue from 0 around to 0.
					g2d.setPaint(new GradientPaint(x+0*sixth, 0.0f, Color.RED,     x+1*sixth, 0.0f, Color.YELLOW));
					g2d.fillRect(x+0*sixth, y, sixth, height);
					g2d.setPaint(new GradientPaint(x+1*sixth, 0.0f, Color.YELLOW,  x+2*sixth, 0.0f, Color.GREEN));
					g2d.fillRect(x+1*sixth, y, sixth, height);
					g2d.setPaint(new GradientPaint(x+2*sixth, 0.0f, Color.GREEN,   x+3*sixth, 0.0f, Color.CYAN));
					g2d.fillRect(x+2*sixth, y, sixth, height);
					g2d.setPaint(new GradientPaint(x+3*sixth, 0.0f, Color.CYAN,    x+4*sixth, 0.0f, Color.BLUE));
					g2d.fillRect(x+3*sixth, y, sixth, height);
					g2d.setPaint(new GradientPaint(x+4*sixth, 0.0f, Color.BLUE,    x+5*sixth, 0.0f, Color.MAGENTA));
					g2d.fillRect(x+4*sixth, y, sixth, height);
					g2d.setPaint(new GradientPaint(x+5*sixth, 0.0f, Color.MAGENTA, x+6*sixth, 0.0f, Color.RED));
					g2d.fillRect(x+5*sixth, y, sixth, height);
					return;
				case GRADIENT_SATURATION :
					// Runs from white (saturation 0, full brightness) to the base hue at full
					// saturation.
					g2d.setPaint(new GradientPaint(x, 0.0f, Color.getHSBColor(baseHue, 0.0f, 1.0f), width, 0.0f, Color.getHSBColor(baseHue, 1.0f, 1.0f)));
					g2d.fillRect(x, y, width, height);
					return;
				case GRADIENT_BRIGHTNESS :
					// Runs from black to the base hue at the base saturation and full brightness.
					g2d.setPaint(new GradientPaint(x, 0.0f, Color.getHSBColor(baseHue, baseSaturation, 0.0f), width, 0.0f, Color.getHSBColor(baseHue, baseSaturation, 1.0f)));
					g2d.fillRect(x, y, width, height);
					return;
			}
		}

	}
	
}
