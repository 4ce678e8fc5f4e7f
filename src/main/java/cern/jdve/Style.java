/*
 * Holds the drawing attributes for one chart element (outline stroke and colour, fill colour, fill
 * pattern, hatching angle, spacing and stroke, and flags switching fill and outline on or off) and
 * paints rectangles, ovals, polygons, lines and polylines on a Graphics2D with them. The render
 * methods fill first and stroke second; a fill is either solid or a set of parallel or crossed
 * lines clipped to the shape. The stroke, colour, fill style and flag setters report through a
 * PropertyChangeSupport to listeners registered from inside the package, while hatching spacing
 * and hatching stroke changes fire nothing.
 */
package cern.jdve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Style {

    /**
     * Property names sent to listeners by the matching setters.
     */
    public static final String PROPERTY_STROKE = "stroke";
    public static final String PROPERTY_STROKE_COLOR = "strokeColor";
    public static final String PROPERTY_FILL_COLOR = "fillColor";
    public static final String PROPERTY_FILL_STYLE = "fillStyle";
    public static final String PROPERTY_FILL_ON = "fillOn";
    public static final String PROPERTY_STROKE_ON = "strokeOn";

    /**
     * Width 1, butt caps and bevel joins; used by every constructor that takes no stroke, and as
     * the starting hatching stroke.
     */
    public static final Stroke DEFAULT_STROKE = new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    public static final Color DEFAULT_STROKE_COLOR = Color.black;
    public static final Color DEFAULT_FILL_COLOR = Color.gray;
    public static final FillPattern FILL_PATTERN_DEFAULT = FillPattern.SOLID;


    private Stroke stroke;
    private Color strokeColor;
    private Color fillColor;
    /**
     * Each constructor still passes through setFillStyle, which sets this again.
     */
    private Style.FillPattern fillStyle = FILL_PATTERN_DEFAULT;

    /**
     * Degrees for the single-direction hatch; setFillStyle presets it for the fixed-angle patterns
     * and drawHatching overwrites it for the cross patterns.
     */
    private int hatchAngle = 45;
    /**
     * Pixel distance between hatch lines; truncated to whole pixels when stepping, so 5.9 steps by
     * 5.
     */
    private float hatchSpacing = 5f;
    private Stroke hatchStroke = Style.DEFAULT_STROKE;

    private boolean strokeOn = true;
    private boolean fillOn = true;

    /**
     * Uses this instance as event source; copy() builds a new Style with its own support, so
     * listeners do not carry over to copies.
     */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public Style() {
        this(DEFAULT_FILL_COLOR);
    }

    /**
     * The outline takes a darker shade of the fill colour; a null colour fails in darker().
     */
    public Style(Color fillColor) {
        this(fillColor.darker(), fillColor);
    }

    public Style(Color fillColor, FillPattern fillStyle) {
        this(fillColor.darker(), fillColor, fillStyle);
    }

    public Style(Color strokeColor, Color fillColor) {
        this(DEFAULT_STROKE, strokeColor, fillColor, FillPattern.SOLID);
    }

    public Style(Color strokeColor, Color fillColor, FillPattern fillStyle) {
        this(DEFAULT_STROKE, strokeColor, fillColor, fillStyle);
    }

    public Style(Stroke stroke, Color strokeColor, Color fillColor) {
        this(stroke, strokeColor, fillColor, FillPattern.SOLID);
    }

    /**
     * Every constructor ends here; the setters fire events, but no listener can be attached yet.
     */
    public Style(Stroke stroke, Color strokeColor, Color fillColor, FillPattern fillStyle) {
        setStroke(stroke);
        setStrokeColor(strokeColor);
        setFillColor(fillColor);
        setFillStyle(fillStyle);
    }


    public Style copy() {
        Style s = new Style(
                this.getStroke(),
                this.getStrokeColor(),
                this.getFillColor(),
                this.getFillStyle());
        // Fields the constructor does not take are copied directly; hatchAngle has to be set after
        // the constructor, whose setFillStyle call would otherwise leave the pattern's preset
        // instead of a custom angle from setHatchingAngle.
        s.fillOn = this.fillOn;
        s.strokeOn = this.strokeOn;
        s.hatchAngle = this.hatchAngle;
        s.hatchSpacing = this.hatchSpacing;
        s.hatchStroke = this.hatchStroke;
        return s;
    }


    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        // With a null old value PropertyChangeSupport fires on every call, even when the colour is
        // unchanged.
        propertyChangeSupport.firePropertyChange(PROPERTY_FILL_COLOR, null, fillColor);
    }

    public FillPattern getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(FillPattern fillStyle) {
        this.fillStyle = fillStyle;
        // A null pattern throws NullPointerException at this switch. SOLID and HATCH keep the
        // current angle; every other pattern presets it, and the presets for the two cross
        // patterns are replaced again while drawing.
        switch (fillStyle) {
            case HATCH0:
                hatchAngle = 0;
                break;
            case HATCH30:
                hatchAngle = 30;
                break;
            case HATCH45:
                hatchAngle = 45;
                break;
            case HATCH60:
                hatchAngle = 60;
                break;
            case HATCH90:
                hatchAngle = 90;
                break;
            case HATCHCROSS1:
                hatchAngle = 45;
                break;
            case HATCHCROSS2:
                hatchAngle = 90;
                break;
        }
        propertyChangeSupport.firePropertyChange(PROPERTY_FILL_STYLE, null, fillStyle);
    }


    public int getHatchingAngle() {
        return hatchAngle;
    }

    public void setHatchingAngle(int angle) {
        // Order matters: setFillStyle(HATCH0) resets the angle to 0 and fires its event, and only
        // then is the custom angle stored; a custom angle therefore always comes with the HATCH0
        // pattern.
        setFillStyle(FillPattern.HATCH0);
        hatchAngle = angle;
    }


    public float getHatchingSpacing() {
        return hatchSpacing;
    }

    public void setHatchingSpacing(float distance) {
        // No event is fired for spacing or hatching stroke changes.
        hatchSpacing = distance;
    }


    public Stroke getHatchingStroke() {
        return hatchStroke;
    }

    public void setHatchingStroke(Stroke stroke) {
        hatchStroke = stroke;
    }


    public boolean isFillOn() {
        return fillOn;
    }

    public void setFillOn(boolean fillOn) {
        final boolean oldFillOn = this.fillOn;
        this.fillOn = fillOn;
        // PropertyChangeSupport fires only when the value actually changes.
        propertyChangeSupport.firePropertyChange(PROPERTY_FILL_ON, oldFillOn, fillOn);
    }


    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        propertyChangeSupport.firePropertyChange(PROPERTY_STROKE, null, stroke);
    }


    public Color getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        propertyChangeSupport.firePropertyChange(PROPERTY_STROKE_COLOR, null, strokeColor);
    }


    public boolean isStrokeOn() {
        return strokeOn;
    }

    public void setStrokeOn(boolean strokeOn) {
        final boolean oldStrokeOn = this.strokeOn;
        this.strokeOn = strokeOn;
        propertyChangeSupport.firePropertyChange(PROPERTY_STROKE_ON, oldStrokeOn, strokeOn);
    }


    /**
     * Fill is painted before the outline so the stroke stays on top; with both flags off nothing
     * is drawn.
     */
    public void renderRect(Graphics2D g2, int x, int y, int width, int height) {
        if (isFillOn()) {
            fillRect(g2, x, y, width, height);
        }
        if (isStrokeOn()) {
            drawRect(g2, x, y, width, height);
        }
    }

    public void renderOval(Graphics2D g2, int x, int y, int width, int height) {
        if (isFillOn()) {
            fillOval(g2, x, y, width, height);
        }
        if (isStrokeOn()) {
            drawOval(g2, x, y, width, height);
        }
    }

    public void renderPolygon(Graphics2D g2, int[] x, int[] y) {
        if (isFillOn()) {
            fillPolygon(g2, x, y);
        }
        if (isStrokeOn()) {
            drawPolygon(g2, x, y);
        }
    }


    public void drawPolyline(Graphics2D g2, int[] xPoints, int[] yPoints) {
        drawPolyline(g2, xPoints, yPoints, xPoints.length);
    }

    public void drawPolyline(Graphics2D g2, int[] xPoints, int[] yPoints, int length) {
        // The caller's stroke and colour are saved and put back around the draw, so this style
        // does not leak into later painting on the same Graphics2D.
        final Stroke stroke = g2.getStroke();
        final Color color = g2.getColor();
        g2.setColor(getStrokeColor());
        g2.setStroke(getStroke());
        g2.drawPolyline(xPoints, yPoints, length);
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    public void drawLine(Graphics2D g2, int x1, int y1, int x2, int y2) {
        Stroke stroke = g2.getStroke();
        Color color = g2.getColor();
        g2.setColor(getStrokeColor());
        g2.setStroke(getStroke());
        g2.drawLine(x1, y1, x2, y2);
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    public void drawRect(Graphics2D g2, int x, int y, int width, int height) {
        Stroke stroke = g2.getStroke();
        Color color = g2.getColor();
        g2.setColor(getStrokeColor());
        g2.setStroke(getStroke());
        g2.drawRect(x, y, width, height);
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    public void drawPolygon(Graphics2D g2, int[] x, int[] y) {
        drawPolygon(g2, x, y, x.length);
    }

    public void drawPolygon(Graphics2D g2, int[] x, int[] y, int length) {
        g2.setColor(getStrokeColor());
        g2.setStroke(getStroke());
        g2.drawPolygon(x, y, length);
    }

    public void fillRect(Graphics2D g2, int x, int y, int width, int height) {
        final Color color = g2.getColor();
        // Solid fill only swaps the colour; every other pattern, HATCH included, goes through
        // clipped hatching.
        if (fillStyle == FillPattern.SOLID) {
            g2.setColor(getFillColor());
            g2.fillRect(x, y, width, height);
        } else {
            final Shape oldClip = g2.getClip();
            // With no clip set, the rectangle itself stands in as the clip, so the intersection is
            // just the rectangle.
            final Area defaultClip = new Area(oldClip != null ? oldClip : new Rectangle(x, y, width, height));
            final Area clip = new Area(new Rectangle(x, y, width, height));
            clip.intersect(defaultClip);
            g2.setClip(clip);
            // Hatching covers the whole bounding box and the clip trims the overshoot; the
            // previous clip is put back afterwards and the caller's colour below.
            drawHatching(g2, x, y, x + width, y + height);
            g2.setClip(oldClip);
        }
        g2.setColor(color);
    }

    public void fillPolygon(Graphics2D g2, int[] x, int[] y) {
        fillPolygon(g2, x, y, x.length);
    }

    public void fillPolygon(Graphics2D g2, int[] x, int[] y, int n) {
        final Color color = g2.getColor();

        if (fillStyle == FillPattern.SOLID) {
            g2.setColor(getFillColor());
            g2.fillPolygon(x, y, n);
        } else {
            //WARNING stroke miesa
            final Shape oldClip = g2.getClip();
            // With no existing clip, the polygon itself is the clip region.
            final Area defaultClip = new Area(oldClip != null ? oldClip : new Polygon(x, y, n));
            // Hatching spans the union of the current clip bounds and the polygon bounds. The
            // polygon is intersected with the old clip whenever its bounds reach outside the
            // clip bounds.
            final Rectangle2D box = defaultClip.getBounds2D();
            final int minx1 = (int) box.getMinX();
            final int maxx1 = (int) box.getMaxX();
            final int miny1 = (int) box.getMinY();
            final int maxy1 = (int) box.getMaxY();
            Shape newclip = new Polygon(x, y, n);
            final Rectangle2D newClipBounds = newclip.getBounds2D();
            final int miny2 = (int) newClipBounds.getMinY();
            final int maxy2 = (int) newClipBounds.getMaxY();
            final int minx2 = (int) newClipBounds.getMinX();
            final int maxx2 = (int) newClipBounds.getMaxX();
            // Example: clip bounds spanning x 0 to 100 and a polygon spanning x -10 to 50 make
            // minx1 > minx2, so the polygon is cut by the clip and hatching spans x from -10 to
            // 100.
            if ((miny1 > miny2) || (maxy1 < maxy2) || (minx1 > minx2) || (maxx1 < maxx2)) {
                Area clip = new Area(new Area(newclip));
                clip.intersect(defaultClip);
                newclip = clip;
            }
            g2.setClip(newclip);
            drawHatching(g2,
                    Math.min(minx1, minx2),
                    Math.min(miny1, miny2),
                    Math.max(maxx1, maxx2),
                    Math.max(maxy1, maxy2));
            g2.setClip(oldClip);
        }
        g2.setColor(color);
    }

    /**
     * Draws lines in the fill colour with the hatching stroke across the box from (minx, miny) to
     * (maxx, maxy); lines may run past the box, and only the caller's clip keeps them inside the
     * shape.
     */
    private void drawHatching(Graphics2D g2, int minx, int miny, int maxx, int maxy) {
        int step1;
        int x1, y1, x2, y2;
        int i;
        int dx, dy;
        double sin, cos;
        int diff;
        int center;
        g2.setColor(getFillColor());
        g2.setStroke(getHatchingStroke());

        if ((fillStyle != FillPattern.HATCHCROSS1) && (fillStyle != FillPattern.HATCHCROSS2)) {
            step1 = (int) hatchSpacing;
            // diff is half the box height and center its middle row, both truncated to ints.
            diff = (maxy - miny) / 2;
            center = miny + diff;

            // Used for angles that are not a multiple of 90. Dividing the spacing by sin gives the
            // horizontal step: at 45° with spacing 5, 5 / 0.707 truncates to 7. Each line reaches
            // ±dy around the centre, so it crosses the whole box height.
            if ((hatchAngle % 180 != 0) && ((hatchAngle + 90) % 180 != 0)) {
                //obilny kod na kreslenie sikmeho sraffovania
                // Lines at a and a + 180 are the same; taking the angle into (0, 180) keeps sin
                // positive, so the step is positive for negative angles too (e.g. -30).
                final int angle = ((hatchAngle % 180) + 180) % 180;
                sin = Math.sin(Math.PI * angle / 180);
                cos = Math.cos(Math.PI * angle / 180);
                step1 = (int) (hatchSpacing / sin);
                // For a box 20 high at 30 degrees, diff 10 gives dx 10 / 0.5 = 20 and dy 10 /
                // 0.866, truncated to 11, so each line slopes at about 29 degrees; between 90 and
                // 180 degrees cos is negative, dy turns negative and the lines lean the other way.
                dx = (int) (diff / sin);
                dy = (int) (diff / cos);
                // Start and end are pushed out by dx, so lines whose ends fall left or right of
                // the box still sweep across its corners.
                for (i = minx - dx; i < maxx + dx; i += step1) {
                    x1 = i - dx;
                    x2 = i + dx;
                    y1 = center + dy;
                    y2 = center - dy;
                    g2.drawLine(x1, y1, x2, y2);
                }
                return;
            }

            // Past the slanted test only multiples of 90 remain; an odd multiple of 90 gives
            // vertical lines spaced by the truncated spacing.
            if (hatchAngle % 180 != 0) {
                //kod na vykreslenie vertikalneho stravovania
                y1 = center + diff;
                y2 = center - diff;
                for (i = minx; i < maxx; i += step1) {
                    g2.drawLine(i, y1, i, y2);
                }
                return;
            }
			//kod na vykreslenie horizontalneho stravovania
            x1 = minx;
            x2 = maxx;
            for (i = miny; i < maxy; i += step1) {
                g2.drawLine(x1, i, x2, i);
            }
            return;
        } else {
            // HATCHCROSS1 overlays two mirrored 45 degree families; writing hatchAngle here means
            // getHatchingAngle reports 45 after painting.
            if (fillStyle == FillPattern.HATCHCROSS1) {
                hatchAngle = 45;
                diff = (maxy - miny) / 2;
                center = miny + diff;
                sin = Math.sin(Math.PI * hatchAngle / 180);
                cos = Math.cos(Math.PI * hatchAngle / 180);
                // At 45 degrees sin equals cos, so the step matches the slanted branch: spacing 5
                // gives 5 / 0.707, truncated to 7.
                step1 = (int) (hatchSpacing / cos);
                dx = (int) (diff / cos);
                dy = (int) (diff / sin);
                x1 = minx - dx;
                x2 = maxx + dx;
                for (i = x1; i < x2; i += step1) {
                    g2.drawLine(i - dx, center + dy, i + dx, center - dy);
                    g2.drawLine(i + dx, center + dy, i - dx, center - dy);
                }
                return;
            }
            // HATCHCROSS2 is a square grid of vertical then horizontal lines at the plain spacing;
            // hatchAngle becomes 0 as a side effect.
            hatchAngle = 0;
            step1 = (int) hatchSpacing;
            diff = (maxy - miny) / 2;
            center = miny + diff;
            y1 = center + diff;
            y2 = center - diff;
            for (i = minx; i < maxx; i += step1) {
                g2.drawLine(i, y1, i, y2);
            }
            x1 = minx;
            x2 = maxx;
            for (i = miny; i < maxy; i += step1) {
                g2.drawLine(x1, i, x2, i);
            }
        }
    }

    public void drawOval(Graphics2D g2, int x, int y, int width, int height) {
        Stroke stroke = g2.getStroke();
        Color color = g2.getColor();
        g2.setColor(getStrokeColor());
        g2.setStroke(getStroke());
        g2.drawOval(x, y, width, height);
        g2.setStroke(stroke);
        g2.setColor(color);
    }

    public void fillOval(Graphics2D g2, int x, int y, int width, int height) {
        final Color color = g2.getColor();

        if (fillStyle == FillPattern.SOLID) {
            g2.setColor(getFillColor());
            g2.fillOval(x, y, width, height);
            g2.setColor(color);
        } else {
            final Shape oldClip = g2.getClip();
            // Hatched ovals clip to the ellipse intersected with any current clip and hatch its
            // bounding box.
            final Area defaultClip = new Area(oldClip != null ? oldClip : new Ellipse2D.Double(x, y, width, height));
            final Area clip = new Area(new Ellipse2D.Double(x, y, width, height));
            clip.intersect(defaultClip);
            g2.setClip(clip);
            drawHatching(g2, x, y, x + width, y + height);
            g2.setClip(oldClip);
        }
        g2.setColor(color);
    }

    /**
     * Package-private and with no remove counterpart; listeners stay registered for the life of
     * the Style.
     */
    void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }


    @Override
    public String toString() {
        // Fill pattern and hatching settings are left out.
        return new StringBuilder()
                .append("Style [stroke=").append(getStroke())
                .append(", strokeColor=").append(getStrokeColor())
                .append(", strokeOn=").append(isStrokeOn())
                .append(", fillColor=").append(getFillColor())
                .append(", fillOn=").append(isFillOn())
                .append("]").toString();
    }


    /**
     * HATCH uses whatever hatchAngle is current (45 by default); HATCH0 to HATCH90 fix the angle,
     * HATCHCROSS1 crosses two diagonals and HATCHCROSS2 is a vertical and horizontal grid.
     */
    public static enum FillPattern {SOLID, HATCH, HATCH0, HATCH30, HATCH45, HATCH60, HATCH90, HATCHCROSS1, HATCHCROSS2}

}
