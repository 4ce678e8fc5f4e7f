/*
 * Measures and paints text labels, possibly multi-line and rotated, with a font, colours, a border
 * and alignment settings. Sizes come from TextMetrics cached for the current font plus border
 * insets that setBorder precomputes; a multi-line string is split on newlines and measured as its
 * widest line by its line count times one line height. When rotation is asked for, the unrotated
 * size is replaced by the integer bounding box of the rotated rectangle. drawLabel uses both sizes
 * to shift the origin for the alignments, rotates the graphics, paints background, border and one
 * TextLayout per line, then restores the caller's transform. Scratch arrays and dimensions are
 * reused between calls, so an instance keeps mutable state across calls.
 */
package cern.jdve;

import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.TextMetrics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Allows to draw strings with different font settings, rotation and alignment.
 * The strings can be embedded and this renderer takes this into consideration
 * calculating the string dimensions. <p>
 * NOTE: This LabelRenderer must be considered "not thread-safe".
 */
public class LabelRenderer implements SwingConstants
{
    /**
     * Identity transform, antialiasing on, fractional metrics off; every TextLayout built here
     * uses it, so layout metrics do not depend on the Graphics2D being drawn on.
     */
    private static final FontRenderContext FRC =
            new FontRenderContext(null, true, false);

    /**
     * Assigned only in setFont, which refreshes textMetrics at the same time.
     */
    private Font font;
    private Color foreground;
    private Color background;
    private Border border;

    /**
     * rotation keeps the value as given, of any sign or size; absoluteRotation is that value
     * folded into [0, 360), and the shift and diff methods branch on it.
     */
    private double rotation = 0.0;
    private double absoluteRotation = 0.0;

    /**
     * Each holds a SwingConstants value. Sizing works with any value, but a value the switch
     * statements do not list makes drawLabel throw IllegalArgumentException.
     */
    private int textAlignment = CENTER;
    private int horizontalAlignment = CENTER;
    private int verticalAlignment = CENTER;

    // to prevent unnecessary allocations in method getSize(String):
    private final String ONE_STRING_ARRAY [] = new String[1];
    /**
     * For single-line text, createLayouts returns this very array, so its contents are replaced on
     * the next call.
     */
    private final TextLayout ONE_LAYOUT_ARRAY [] = new TextLayout[1];

    // insets width and height prevent repeating computation while used by
    // method getSize(String)
    private int insetsWidth = 0;
    /**
     * Left plus right and top plus bottom border insets, recomputed by setBorder and added to
     * every measured size.
     */
    private int insetsHeight = 0;

    /**
     * All width and height queries go through these metrics, not through the TextLayouts that
     * drawLabel draws.
     */
    private TextMetrics textMetrics;
    /**
     * Scratch target for getWidth and getHeight; only one int is read from it, so the object
     * itself is never returned.
     */
    private final Dimension DEFAULT_DIM = new Dimension();

    // used for transformations
    private AffineTransform affineTransform;
    /**
     * Allocated only by setRotation. transform() runs only when rotation is nonzero, which only
     * setRotation can cause, so these are never null there.
     */
    private double transformPoints[];
    private Rectangle transformRect;

    public LabelRenderer()
    {
        // Horizontal alignment defaults to CENTER.
        this(CENTER);
    }

    /**
     * @param labelAlignment one of the following: LEFT, CENTER, RIGHT.
     */
    public LabelRenderer(int labelAlignment)
    {
        // setFont runs here so that textMetrics exists before any measurement; the LineBorder is
        // one pixel thick, so both inset sums become 2.
        setHorizontalAlignment(labelAlignment);
        setFont(UIManager.getFont("Label.font"));
        setForeground(Color.black);
        setBackground(Color.white);
        setBorder(new LineBorder(Color.black));
    }

    public int getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment)
    {
        this.verticalAlignment = verticalAlignment;
    }

    public int getTextAlignment()
    {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment)
    {
        this.textAlignment = textAlignment;
    }

    public Color getBackground()
    {
        return background;
    }

    public void setBackground(Color background)
    {
        this.background = background;
    }

    public Border getBorder()
    {
        return border;
    }

    public void setBorder(Border newBorder)
    {
        border = newBorder;
        if(border != null)
        {
            final Insets insets = border.getBorderInsets(new JLabel()); // component is not used by
                                                                  // the standard Swing border impl.
            insetsWidth = insets.left + insets.right;
            insetsHeight = insets.top + insets.bottom;
        }
        else
        {
            // With no border, nothing is added to measured sizes and text starts at y = 0.
            insetsWidth = 0;
            insetsHeight = 0;
        }
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font newFont)
    {
        AssertUtils.notNull("font", newFont);
        font = newFont;
        textMetrics = TextMetrics.getMetrics(newFont);
    }

    public Color getForeground()
    {
        return foreground;
    }

    public void setForeground(Color newForeground)
    {
        foreground = newForeground;
    }

    public double getRotation()
    {
        return rotation;
    }

    public void setRotation(double newRotation)
    {
        rotation = newRotation;
        // Java's % keeps the dividend's sign, so -90 stays -90 here and is lifted to 270 below,
        // while 450 becomes 90.
        absoluteRotation = rotation % 360;
        if(absoluteRotation < 0.0)
            absoluteRotation = 360 + absoluteRotation;

        // The transform uses the positive angle and serves only for measuring: the bounding-box
        // size is the same for either direction, while drawLabel rotates the graphics by the
        // negative angle.
        affineTransform =
                AffineTransform.getRotateInstance(Math.toRadians(getAbsoluteRotation()));
        // Rebuilt on every call; transform() overwrites them in place as scratch space.
        transformPoints = new double[8];
        transformRect = new Rectangle();
    }

    public int getWidth(String s, boolean useRotation)
    {
        // Null or empty text measures zero, even when a border is set.
        if(isEmpty(s))
            return 0;

        // strings with several lines must be treated specially
        if((useRotation && rotation != 0.0) || s.indexOf('\n') >= 0)
            return getSize(s, useRotation, DEFAULT_DIM).width;
        else
            return textMetrics.getWidth(s) + insetsWidth;
    }

    public int getHeight(String s, boolean useRotation)
    {
        if(isEmpty(s))
            return 0;

        // strings with several lines or rotating strings must be treated specially
        if((useRotation && rotation != 0.0) || s.indexOf('\n') >= 0)
            return getSize(s, useRotation, DEFAULT_DIM).height;
        else
            return textMetrics.getHeight() + insetsHeight;
    }

    public Dimension getSize(String s, boolean useRotation, Dimension size)
    {
        // Fills size, or a new Dimension when size is null, with the unrotated size; for empty
        // text a new 0x0 Dimension is returned instead of the one passed in.
        size = getSize(s, size);

        // Only here is the size replaced in place by the rotated bounding box.
        if(useRotation && (rotation != 0.0))
            return transform(size);
        else
            return size;
    }

    public int getAscent()
    {
        return textMetrics.getAscent();
    }

    public int getDescent()
    {
        return textMetrics.getDescent();
    }

    public int getLeading()
    {
        return textMetrics.getLeading();
    }

    public void drawLabel(Graphics2D g2, JComponent comp,
            String s, int x, int y)
    {
        if(isEmpty(s))
            return;

        // For a single line this is the shared ONE_LAYOUT_ARRAY.
        final TextLayout [] layouts = createLayouts(s);
        final Dimension size = getSize(s, false, null); // not trasformed size
        final Dimension totalSize = getSize(s, true, null); // transformed size

        // Saved so the translate and rotate below can be undone after painting.
        final AffineTransform oldTransform = g2.getTransform();
        final AffineTransform af = new AffineTransform();

        // Moves the label's own origin so that the rotated box, of size totalSize, sits at (x, y)
        // according to both alignments; with no rotation totalSize equals size.
        af.translate(x + computeXShift(size, totalSize), y + computeYShift(size, totalSize));
        // A negative angle turns the text anticlockwise on screen, since the y axis points down.
        if(rotation != 0.0)
            af.rotate(Math.toRadians(-getAbsoluteRotation()));
        g2.transform(af);

        // paint background
        if(background != null)
        {
            g2.setColor(getBackground());
            // Painted in label coordinates, so the unrotated size is used and the graphics
            // transform supplies the rotation.
            g2.fillRect(0, 0, size.width, size.height);
        }

        // paint border and paint text
        int yPos = 0;
        if(border != null)
        {
            border.paintBorder(comp, g2, 0, 0, size.width + 1, size.height);
            // Text starts below the top inset. Each line moves the baseline down by its ascent
            // before drawing and by its descent plus half its leading after.
            yPos = border.getBorderInsets(comp).top;
        }

        g2.setColor(getForeground());
        for(int i = 0; i < layouts.length; i++)
        {
            yPos += (int) layouts[i].getAscent();

            layouts[i].draw(g2,
                    computeXTextShift(size.width, (int)layouts[i].getAdvance()), yPos);

            // The compound assignment truncates the float sum back to int, e.g. 15 + 4 + 1.5 gives
            // 20.
            yPos += (int) layouts[i].getDescent() + layouts[i].getLeading() / 2.0f;
        }

        // Restores the caller's transform so the translate and rotate do not leak into later
        // painting.
        if(oldTransform != null)
            g2.setTransform(oldTransform);
    }

    double getAbsoluteRotation()
    {
        return absoluteRotation;
    }

    /**
     * For single lines the shared ONE_STRING_ARRAY avoids allocation. split drops trailing empty
     * strings, so "a\n" is measured as one line, and "\n" gives no lines at all, leaving only the
     * insets.
     */
    private Dimension getSize(String s, Dimension size)
    {
        if(isEmpty(s))
            return new Dimension(0,0);

        // strings with several lines must be treated specially
        if(s.indexOf('\n') >= 0)
            return getSize(s.split("\n"), size);

        ONE_STRING_ARRAY[0] = s;
        return getSize(ONE_STRING_ARRAY, size);
    }

    /**
     * Assumes that the array length is >= 1
     */
    private Dimension getSize(String [] strings, Dimension size)
    {
        if(size == null)
            size = new Dimension();

        // Every line, blank or not, counts one full line height: three lines of 16 pixels inside a
        // one-pixel border give 48 + 2 = 50.
        size.height = strings.length * textMetrics.getHeight();

        size.width = 0;
        // The width is that of the widest line.
        for(int i = 0; i < strings.length; i++)
            size.width = Math.max(size.width, textMetrics.getWidth(strings[i]));

        size.height += insetsHeight;
        size.width += insetsWidth;

        return size;
    }

    /**
     * Computes the horizontal shift of a text line inside the label,
     * according to the text alignment.
     *
     * @param labelWidth non-rotated label width.
     * @param textWidth current text width
     *
     * @return shift in pixels.
     */
    private int computeXTextShift(int labelWidth, int textWidth)
    {
        switch(textAlignment)
        {
            case LEFT:
            case LEADING:
                return 1;

            case RIGHT:
            case TRAILING:
                return labelWidth - textWidth - 1;

            case CENTER:
                return 1 + (labelWidth - textWidth) / 2;

            default:
                throw new IllegalArgumentException("Incorrect text alignment!");
        }
    }

    /**
     * Computes shift relative to the computed location of this label.
     * It allows to place label to the code specified, in the case if a
     * rotation is used.
     *
     * @param size size of non-rotated label.
     * @param totalSize size of rotated label.
     *
     * @return x point.
     */
    private int computeXShift(Dimension size, Dimension totalSize)
    {
        // anticlokwise starting from 0 degree
        if(absoluteRotation >= 0 && absoluteRotation <= 90)
        {
            // From 0 to 90 degrees the label origin is the leftmost point of the rotated box, so
            // LEFT needs no shift and RIGHT moves back a whole box width.
            switch(horizontalAlignment)
            {
                case LEFT:
                case LEADING:
                    return 0;

                case RIGHT:
                case TRAILING:
                    return -totalSize.width;

                case CENTER:
                    return -totalSize.width/2;

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else if(absoluteRotation >= 180 && absoluteRotation <= 270)
        {
            // From 180 to 270 degrees the origin is the rightmost point, so LEFT moves forward a
            // whole box width.
            switch(horizontalAlignment)
            {
                case LEFT:
                case LEADING:
                    return totalSize.width;

                case RIGHT:
                case TRAILING:
                    return 0;

                case CENTER:
                    return totalSize.width/2;

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else if(absoluteRotation > 90 && absoluteRotation < 180)
        {
            // Here the origin lies h·cos(abs - 90) left of the box's right edge. Example: abs 135,
            // height 20 gives (int) 14.14 = 14, so LEFT returns -14 and CENTER totalSize.width / 2
            // - 14.
            switch(horizontalAlignment)
            {
                case LEFT:
                case LEADING:
                    return -1 * (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 90)));

                case RIGHT:
                case TRAILING:
                    return totalSize.width - (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 90)));

                case CENTER:
                    return totalSize.width / 2 - (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 90)));

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else
        {
            // Remaining angles, above 270 and below 360: the origin lies h·cos(abs - 270) right of
            // the box's left edge, and LEFT shifts by exactly that.
            switch(horizontalAlignment)
            {
                case LEFT:
                case LEADING:
                    return (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 270)));

                case RIGHT:
                case TRAILING:
                    return -1 * (totalSize.width - (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 270))));

                case CENTER:
                    return -1 * ((totalSize.width / 2) - (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 270))));

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
    }


    /**
     * Computes shift relative to the computed location of this label.
     * It allows to place label to the code specified, in the case if a
     * rotation is used.
     *
     * @param size size of non-rotated label.
     * @param totalSize size of rotated label.
     *
     * @return y point.
     */
    private int computeYShift(Dimension size, Dimension totalSize)
    {
        // Unrotated, the origin is the top-left corner, so only the plain height matters.
        if(absoluteRotation == 0)
        {
            switch(verticalAlignment)
            {
                case TOP:
                    return 0;

                case BOTTOM:
                    return -size.height;

                case CENTER:
                    return -size.height / 2;

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else if(absoluteRotation > 0 && absoluteRotation <= 90)
        {
            // The origin lies h·cos(abs) above the box's bottom edge, so TOP puts the top edge at
            // y. Example: abs 45, height 20, box height 50: TOP gives (int) 35.86 = 35, BOTTOM
            // (int) -14.14 = -14.
            switch(verticalAlignment)
            {
                case TOP:
                    return (int) (totalSize.height - size.height * Math.cos(Math.toRadians(absoluteRotation)));

                case BOTTOM:
                    return (int) (-size.height * Math.cos(Math.toRadians(absoluteRotation)));

                case CENTER:
                    return (int) ((totalSize.height / 2) - size.height * Math.cos(Math.toRadians(absoluteRotation)));

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else if(absoluteRotation >= 180 && absoluteRotation <= 270)
        {
            // The origin lies h·cos(abs - 180) below the box's top edge, so TOP shifts down by
            // that amount.
            switch(verticalAlignment)
            {
                case TOP:
                    return 1 * (int) (size.height * Math.cos(Math.toRadians(absoluteRotation - 180)));

                case BOTTOM:
                    return -1 * (int) (totalSize.height - (size.height * Math.cos(Math.toRadians(absoluteRotation - 180))));

                case CENTER:
                    return -1 * (int) ((totalSize.height / 2) - size.height * Math.cos(Math.toRadians(absoluteRotation - 180)));

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else if(absoluteRotation > 90 && absoluteRotation < 180)
        {
            // The origin is the lowest point of the rotated box, so TOP moves it down a whole box
            // height.
            switch(verticalAlignment)
            {
                case TOP:
                    return totalSize.height;

                case BOTTOM:
                    return 0;

                case CENTER:
                    return totalSize.height / 2;

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
        else
        {
            // Above 270 degrees the origin is the highest point, as in the unrotated case but with
            // the box height.
            switch(verticalAlignment)
            {
                case TOP:
                    return 0;

                case BOTTOM:
                    return -totalSize.height;

                case CENTER:
                    return -totalSize.height / 2;

                default:
                    throw new IllegalArgumentException("Incorrect label alignment!");
            }
        }
    }

    /**
     * @param width non-rotated width of the label.
     * @param height non-rotated height of the label.
     */
    int getXDiff(int width, int height)
    {
        // Half the width at 0 degrees, minus half the height at exactly 90, else (w·cos + h·sin)/2
        // - h·sin truncated toward zero. Example: abs 30, 40 by 20: (34.64 + 10)/2 - 10 = 12.32,
        // giving 12.
        if(absoluteRotation == 0.0)
            return width/2;
        else
        {
            if(absoluteRotation == 90.0)
                return -height/2;
            else
            {
                final double angle = Math.toRadians(absoluteRotation);
                final double sin_a = Math.sin(angle);
                final double cos_a = Math.cos(angle);

                return (int) ((width*cos_a + height*sin_a)/2 - height*sin_a);
            }
        }
    }

    /**
     * @param width non-rotated width of the label.
     * @param height non-rotated height of the label.
     */
    int getYDiff(int width, int height)
    {
        // By range: 0 gives height, exactly 90 gives width, above 180 up to 270 gives 0; otherwise
        // the formulas below apply.
        if(absoluteRotation == 0.0)
            return height;
        else
        {
            if(absoluteRotation == 90.0)
                return width;
            else if(absoluteRotation > 180.0 && absoluteRotation <= 270)
                    return 0;

            final double angle = Math.toRadians(absoluteRotation);
            final double sin_a = Math.sin(angle);
            final double cos_a = Math.cos(angle);

            // Example: abs 30, 40 by 20: 40·0.5 + 20·0.866 = 37.32, giving 37. Exactly 180 falls
            // into the width·sin case, which is nearly zero.
            if(absoluteRotation < 90)
                return (int) (width * sin_a + height * cos_a);
            else if(absoluteRotation <= 180)
                return (int) (width * sin_a);
            else // (absoluteRotation > 180)
                return (int) (height * cos_a);
        }
    }

    private String [] breakString(String text)
    {
        // Null or empty text gives no lines; a leading newline keeps an empty first line, while
        // trailing newlines are dropped by split.
        if(isEmpty(text))
            return new String[0];

        return text.split("\n");
    }

    private TextLayout [] createLayouts(String s)
    {
        if(isEmpty(s))
            return new TextLayout[0];

        if(s == null || s.length() == 0)
            s = "-";

        if(s.indexOf('\n') >= 0)
            return createLayouts(breakString(s));

        // A fresh layout replaces the previous call's layout in the shared one-element array.
        ONE_LAYOUT_ARRAY[0] = new TextLayout(s, getFont(), FRC);
        return ONE_LAYOUT_ARRAY;
    }

    private TextLayout [] createLayouts(String[] s)
    {
        final TextLayout [] layouts = new TextLayout[s.length];
        for(int i = 0; i < s.length; i++)
            layouts[i] = new TextLayout(((s[i].length() > 0) ? s[i] : " "), getFont(), FRC);
        return layouts;
    }

    /**
     * Replaces dim in place by the integer bounding box of a w by h rectangle rotated about its
     * origin, roughly w·|cos| + h·|sin| wide and w·|sin| + h·|cos| high.
     */
    private Dimension transform(Dimension dim)
    {
        // anticlockwise
        transformPoints[0] = 0.0;  transformPoints[1] = 0.0;
        transformPoints[2] = dim.width;  transformPoints[3] = 0.0;
        transformPoints[4] = dim.width;  transformPoints[5] = dim.height;
        transformPoints[6] = 0.0;  transformPoints[7] = dim.height;

        // in-place transformation
        affineTransform.transform(transformPoints, 0, transformPoints, 0, 4);
        // The box starts as the 1x1 cell at the rotated origin, which stays at (0, 0). Adding
        // double points makes Rectangle round the grown box outward to whole pixels, so a side can
        // gain a pixel from floating error or from that starting cell.
        transformRect.setRect(0, 0, 0, 0);
        transformRect.x = (int) Math.ceil(transformPoints[0]);
        transformRect.y = (int) Math.ceil(transformPoints[1]);
        transformRect.width = transformRect.height = 1;
        transformRect.add(transformPoints[2], transformPoints[3]);
        transformRect.add(transformPoints[4], transformPoints[5]);
        transformRect.add(transformPoints[6], transformPoints[7]);

        dim.width = transformRect.width;
        dim.height = transformRect.height;

        return dim;
    }

    private static boolean isEmpty(String s)
    {
        return (s == null || s.length() == 0);
    }

    public static void main(String argv[])
    {
        LabelRenderer r = new LabelRenderer();
        // The string's first line is empty, so this builds two layouts, the first of a single
        // space.
        r.createLayouts("\nHello");
    }
}
