package cern.jdve;

import cern.jdve.utils.DoubleArray;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Represents a grid for the chart axis. Programmers can customize the grid
 * representation.
 */
public class Grid {

    /**
     * Default line stroke. Line width is equal to one pixel, the line is
     * solid.
     */
    public static final Stroke DEFAULT_STROKE = new BasicStroke(1.0F);

    /** Default color for major lines. */
    public static final Color DEFAULT_MAJOR_COLOR = new Color(192, 192, 192);

    /** Default color for minor lines. */
    public static final Color DEFAULT_MINOR_COLOR = new Color(220, 220, 220);

    /** Indicates that Grid should be drawn above the Curve. */
    public static final int DRAW_ABOVE = 1;

    /** Indicates that Grid should be drawn below the Curve. */
    public static final int DRAW_BELOW = 2;

    /**
     * Only DRAW_ABOVE or DRAW_BELOW is valid; setDrawOrder enforces this. The default is
     * DRAW_BELOW.
     */
    private int drawOrder;

    private Stroke majorStroke;

    private Color majorColor;

    private Stroke minorStroke;

    private Color minorColor;

    private boolean majorLineVisible;

    private boolean minorLineVisible;

    /**
     * draw() does not check this flag, so callers must check isVisible() before calling draw().
     */
    private boolean visible;

    private Chart chart;

    /**
     * setChart and setAxis must both have been called before draw(). A null axis fails there, but
     * a null chart only skips drawing.
     */
    private Axis axis;

    /**
     * Constructs a new grid with default parameters (DEFAULT_STROKE for both
     * major and minor strokes and {@link #DEFAULT_MAJOR_COLOR} and
     * {@link #DEFAULT_MINOR_COLOR} for colors).
     * 
     *@see #Grid(Stroke,Color,Stroke,Color)
     */
    public Grid() {
        // The two-argument constructor fills in the default minor stroke and color, so this ends
        // up with all four defaults.
        this(DEFAULT_STROKE, DEFAULT_MAJOR_COLOR);
    }

    /**
     * Constructs a new grid with default stroke and given colors.
     * 
     *@see #Grid(Stroke,Color,Stroke,Color)
     */
    public Grid(Color majorColor, Color minorColor) {
        this(DEFAULT_STROKE, majorColor, DEFAULT_STROKE, minorColor);
    }

    /**
     * Constructs a new grid with given major stroke and major color and
     * default strokes and colors for minor lines.
     * 
     *@see #Grid(Stroke,Color,Stroke,Color)
     */
    public Grid(Stroke majorStroke, Color majorColor) {
        this(majorStroke, majorColor, DEFAULT_STROKE, DEFAULT_MINOR_COLOR);
    }

    /**
     * Constructs a new grid with given stroke and given colors. If you want
     * create grid with default stroke and color, please use as parameters
     * {@link #DEFAULT_STROKE}, {@link #DEFAULT_MAJOR_COLOR} and
     * {@link #DEFAULT_MINOR_COLOR}.
     */
    public Grid(Stroke majorStroke, Color majorColor, Stroke minorStroke,
            Color minorColor) {
        this.drawOrder = DRAW_BELOW;
        this.majorLineVisible = true;
        // Only major lines are shown by default. Minor lines must be switched on with
        // setMinorLineVisible.
        this.minorLineVisible = false;
        this.visible = true;
        this.majorStroke = majorStroke;
        this.majorColor = majorColor;
        this.minorStroke = minorStroke;
        this.minorColor = minorColor;
    }

    /**
     * Draws the grid.
     * 
     * @param g2
     *            The Graphics to draw to.
     */
    public void draw(Graphics2D g2) {
        if (getChart() != null
                && (isMajorLineVisible() || isMinorLineVisible())) {
            Rectangle plotRect = getChart().getArea().getPlotRect();
            // The X axis uses the single X scale. A Y axis picks its scale and coordinate system
            // by the axis index.
            Scale scale = axis.isXAxis() ? getChart().getXScale() : getChart()
                    .getYScale(axis.getIndex());
            StepsDefinition stepsDefinition = scale.getStepsDefinition();
            CoordinateSystem coordinateSystem = getChart().getCoordinateSystem(
                    axis.getIndex());
            // The stroke and color of the caller's Graphics are saved and restored afterwards, so
            // other painting that shares it is not affected.
            Stroke s = g2.getStroke();
            Color c = g2.getColor();
            // Major lines are drawn before minor ones, so minor lines are painted over major lines
            // wherever both fall on the same pixel.
            if (isMajorLineVisible()) {
                g2.setStroke(getMajorStroke());
                g2.setColor(getMajorColor());
                drawLines(g2, plotRect, stepsDefinition.getSteps(),
                        coordinateSystem);
            }
            if (isMinorLineVisible()) {
                g2.setStroke(getMinorStroke());
                g2.setColor(getMinorColor());
                drawLines(g2, plotRect, stepsDefinition.getSubSteps(),
                        coordinateSystem);
            }
            g2.setStroke(s);
            g2.setColor(c);
        }
    }

    private void drawLines(Graphics2D g2, Rectangle plotRect,
            DoubleArray steps, CoordinateSystem coordinateSystem) {
        // An empty step list skips the coordinate conversion entirely.
        if (steps.getSize() == 0) {
            return;
        }
        if (axis.isXAxis()) {
            int[] displaySteps = coordinateSystem.xToDisplay(steps);
            drawVerticalLines(g2, plotRect, displaySteps);
        } else {
            int[] displaySteps = coordinateSystem.yToDisplay(steps);
            drawHorizontalLines(g2, plotRect, displaySteps);
        }
    }

    private void drawHorizontalLines(Graphics2D g2, Rectangle plotRect, int[] steps) {
        if (steps.length > 0) {
            for (int i = 0; i < steps.length; i++) {
                // The strict comparisons leave out lines lying exactly on the plot border, where
                // they would cover the frame. For example, with y=10 and height=100, only rows 11
                // to 109 are drawn.
                if (steps[i] > plotRect.y
                        && steps[i] < (plotRect.y + plotRect.height)) {
                    // The line is inset one pixel at each end to stay inside the plot frame.
                    g2.drawLine(plotRect.x + 1, steps[i], plotRect.x
                            + plotRect.width - 1, steps[i]);
                }
            }
        }
    }

    private void drawVerticalLines(Graphics2D g2, Rectangle plotRect, int[] steps) {
        if (steps.length > 0) {
            for (int i = 0; i < steps.length; i++) {
                if (steps[i] > plotRect.x
                        && steps[i] < (plotRect.x + plotRect.width)) {
                    // Drawn from bottom to top, also inset one pixel at each end.
                    g2.drawLine(steps[i], plotRect.y + plotRect.height - 1,
                            steps[i], plotRect.y + 1);
                }
            }
        }
    }

    /**
     * Returns the chart
     * 
     * @return the chart
     */
    protected Chart getChart() {
        return this.chart;
    }

    /**
     * Set the chart
     * 
     * @param chart
     *            the chart
     */
    void setChart(Chart chart) {
        this.chart = chart;
    }

    /**
     * Returns the axis
     * 
     * @return the axis
     */
    public Axis getAxis() {
        return this.axis;
    }

    /**
     * Sets the axis
     * 
     * @param axis
     *            the axis
     */
    void setAxis(Axis axis) {
        this.axis = axis;
    }

    /**
     * Returns the grid draw order.
     * 
     * @return	DRAW_BELOW or DRAW_ABOVE	if the grid should be drawn below or above the Curves, respectively.
     * @see     #setDrawOrder(int)
     */
    public int getDrawOrder() {
        return this.drawOrder;
    }

    /**
     * Sets the grid draw order a.k.a the Z-position of the grid.
     * 
     * @param	drawOrder 	DRAW_BELOW or DRAW_ABOVE if the grid should be drawn below or above the Curves, respectively.
     * @see	#getDrawOrder()
     */
    public void setDrawOrder(int drawOrder) {
        if (drawOrder != DRAW_ABOVE && drawOrder != DRAW_BELOW) {
            throw new IllegalArgumentException("Draw order is incorrect!");
        }
        this.drawOrder = drawOrder;
        // Every setter repaints at once, but only when the grid is attached to a visible chart.
        repaintChart();
    }

    /**
     * Returns the color for the major lines.
     * 
     * @return Color
     * 
     * @see #setMajorColor
     */
    public Color getMajorColor() {
        return this.majorColor;
    }

    /**
     * Sets the color for the major lines.
     * 
     * @param majorColor
     *            color
     * 
     * @see #getMajorColor
     */
    public void setMajorColor(Color majorColor) {
        this.majorColor = majorColor;
        repaintChart();
    }

    /**
     * Returns if the major lines are shown.
     * 
     * @return true, if lines are shown
     * 
     * @see #setMajorLineVisible(boolean)
     */
    public boolean isMajorLineVisible() {
        return this.majorLineVisible;
    }

    /**
     * Sets if the major lines are shown.
     * 
     * @param majorLineVisible
     *            true, if lines should be shown
     * 
     * @see #isMajorLineVisible()
     */
    public void setMajorLineVisible(boolean majorLineVisible) {
        this.majorLineVisible = majorLineVisible;
        repaintChart();
    }

    /**
     * Returns the stroke for the major lines.
     * 
     * @return stroke
     * 
     * @see #setMajorStroke(Stroke)
     */
    public Stroke getMajorStroke() {
        return this.majorStroke;
    }

    /**
     * Sets the stroke for the major lines.
     * 
     * @param majorStroke
     *            stroke
     * 
     * @see #getMajorStroke
     */
    public void setMajorStroke(Stroke majorStroke) {
        this.majorStroke = majorStroke;
        repaintChart();
    }

    /**
     * Returns the color for the minor lines.
     * 
     * @return Color
     * 
     * @see #setMinorColor(Color)
     */
    public Color getMinorColor() {
        return this.minorColor;
    }

    /**
     * Sets the color for the minor lines.
     * 
     * @param minorColor
     *            color
     * 
     * @see #getMinorColor
     */
    public void setMinorColor(Color minorColor) {
        this.minorColor = minorColor;
        repaintChart();
    }

    /**
     * Returns if the minor lines are shown.
     * 
     * @return true, if lines should be shown
     * 
     * @see #setMinorLineVisible(boolean)
     */
    public boolean isMinorLineVisible() {
        return this.minorLineVisible;
    }

    /**
     * Sets if the minor lines are shown.
     * 
     * @param minorLineVisible
     *            true, if lines should be shown
     * 
     * @see #isMinorLineVisible()
     */
    public void setMinorLineVisible(boolean minorLineVisible) {
        this.minorLineVisible = minorLineVisible;
        repaintChart();
    }

    /**
     * Returns the stroke for the minor lines.
     * 
     * @return stroke
     * 
     * @see #setMinorStroke(Stroke)
     */
    public Stroke getMinorStroke() {
        return this.minorStroke;
    }

    /**
     * Sets the stroke for the minor lines.
     * 
     * @param minorStroke
     *            stroke
     * 
     * @see #getMinorStroke
     */
    public void setMinorStroke(Stroke minorStroke) {
        this.minorStroke = minorStroke;
        repaintChart();
    }

    /**
     * Returns whether the grid should be drawn or not.
     * 
     * @see #setVisible(boolean)
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Sets whether the grid should be drawn or not.
     * 
     * @param visible
     *            Whether the grid should be drawn or not.
     * 
     * @see #isVisible()
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        repaintChart();
    }

    /**
     * Repaints the chart containing the grid.
     */
    private void repaintChart() {
        // A grid that has not been added to a chart yet, or whose chart is hidden, just stores the
        // new value without repainting.
        if ((this.chart != null) && this.chart.isVisible()) {
            this.chart.repaintChart();
        }
    }
}
