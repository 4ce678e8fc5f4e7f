package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSetError;
import cern.jdve.data.DataSource;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Renders ordinary (one-dimensional) or two-dimensional error data which are
 * found in data sets of type {@link DataSetError}. Symmetric and asymmetric
 * errors are supported.
 */
@Deprecated
public class ErrorDataSetRenderer extends ChartRenderer {

    /**
     * @see ErrorDataSetRenderer#getMarker()
     */
    public static final String PROPERTY_MARKER = "marker";

    /**
     * @see ErrorDataSetRenderer#getMarkerSize()
     */
    public static final String PROPERTY_MARKER_SIZE = "markerSize";

    /**
     * Error bar style.
     */
    public enum ErrorStyle {
        ESTYLE_NONE,
        ESTYLE_BAR,
        ESTYLE_SURFACE,
        ESTYLE_COMBO
    }

    private static final int NLOCALBUFFER = 4;

    private static final int INITIAL_BUFFER_SIZE = 1000;

    private static final boolean DEBUG = false;

    /**
     * Dash size of the error bars.
     */
    private int dashSize = 5;

    /**
     * Defines what type of error should be plotted.
     */
    private ErrorStyle errStyle = ErrorStyle.ESTYLE_BAR;

    /**
     * @see ErrorDataSetRenderer#getMarker()
     */
    private Marker marker = MarkerFactory.getMarker(Marker.SQUARE);

    /**
     * @see ErrorDataSetRenderer#getMarkerSize()
     */
    private int markerSize = 3;

    /**
     * Indicates wheter to draw the data sets markers.
     */
    private boolean drawMarker = true;

    /**
     * Indicates wheter to connect the data set points with a line.
     */
    private boolean drawPolyLine = true;

    /**
     * Indicates wheter to draw a bar under each data set point.
     */
    private boolean drawBar = true;

    /**
     * If <code>true</code> then the bars of each data set are shifted by
     * {@link #shiftBarOffset} times the data set index. Only effective if
     * {@link #drawBar} is also <code>true</code>.
     */
    private boolean shiftBar = true;

    /**
     * The offset to displace the front row of bars.
     */
    private int shiftBarOffset = 3;

    /**
     * If <code>true</code> then the bar width is proportional to the minXDist
     * (minimum distance along the X-axis between two consecutive points).
     */
    private boolean dynamicBarWidth = true;

    /**
     * The width of the bars (is valid only if {@link #dynamicBarWidth} is
     * <code>false</code>).
     */
    private int barWidth = 5;

    /**
     * The percentage of the bar width (value is valid only if
     * {@link #dynamicBarWidth} is <code>true</code>).
     */
    private double barWidthPercentage = 70D;

    private DataWindow dataWindow;

    private IndexWindow indexWindow;

    /**
     * <code>true</code> if the source point shall be reduced.
     */
    private boolean pointReduction = true;

    /**
     * Local buffers in order to minimize buffer allocation and garbage
     * collection.
     */
    private int[][] localBuffer = new int[NLOCALBUFFER][INITIAL_BUFFER_SIZE];

    /**
     * Save Styles to avoid recalculation in the draw cycle.
     */
    private Style[] localStyleBuffer = new Style[INITIAL_BUFFER_SIZE];

    /**
     * Save boolean selection state.
     */
    private boolean[] localSelectionBuffer = new boolean[INITIAL_BUFFER_SIZE];

    /**
     * Minimum distance along the X-axis between two consecutive points; used
     * to determine the bar width.
     */
    private int minX = -1;

    /**
     * Creates an error data set renderer instance. By default, the dash size of
     * the error bar caps is set to 3.
     */
    public ErrorDataSetRenderer() {
        this(3);
    }

    /**
     * Creates an error data set renderer instance by specifying the required
     * dash size (size of the error bar caps).
     * 
     * @param dashSize
     *            the dash size of the error bar caps (size in pixel units).
     */
    public ErrorDataSetRenderer(int dashSize) {
        this.setDashSize(dashSize);
    }

    /**
     * Returns the dash size of the error bar caps.
     * 
     * @return the dash size of the error bar caps.
     * @see #setDashSize(int)
     */
    public final int getDashSize() {
        return this.dashSize;
    }

    /**
     * Sets the dash size of the error bar caps.
     * 
     * @param dashSize
     *            the dash size of the error bar caps.
     */
    public final void setDashSize(int dashSize) {
        AssertUtils.gtEqThanZero("dash size", dashSize);
        this.dashSize = dashSize;
    }

    /**
     * Returns the marker used for drawing data set points.
     * 
     * @return the marker used for drawing data set points.
     * @see #setMarker(Marker)
     */
    public Marker getMarker() {
        return this.marker;
    }

    /**
     * Sets the marker to be used for drawing data set points.
     * <p/>
     * If <code>newMarker</code> is <code>null</code>, a default marker is
     * used when drawing.
     * <p/>
     * The marker's size is set by {@link #setMarkerSize(int)}.
     * <p/>
     * Firing a property change event with name {@link #PROPERTY_MARKER}.
     * 
     * @param newMarker
     *            the new marker to be used for drawing data set points.
     * @see #getMarker()
     */
    public void setMarker(Marker newMarker) {
        Marker oldValue = this.marker;
        this.marker = newMarker;

        this.propertyChangeSupport.firePropertyChange(PROPERTY_MARKER,
                oldValue, this.marker);
    }

    /**
     * Returns the marker size (size of the points marker).
     * 
     * @return the marker size (size of the points marker).
     */
    public int getMarkerSize() {
        return this.markerSize;
    }

    /**
     * Sets the marker size (size of the points marker).
     * 
     * @param newSize
     *            grater than 0.
     * @see #getMarkerSize()
     * @see #setMarker(Marker)
     */
    public void setMarkerSize(int newSize) {
        if (newSize <= 0) {
            throw new IllegalArgumentException("The marker size must "
                    + "be grater than 0!");
        }

        this.markerSize = newSize;
    }

    /**
     * Switches on or off the drawing of the data set markers.
     * 
     * @param state
     *            <code>true</code> if the data set markers have to be drawn.
     * @see #isDrawMarker()
     * @see #setMarker(Marker)
     */
    public void setDrawMarker(boolean state) {
        this.drawMarker = state;
    }

    /**
     * Checks if data set markers have to be drawn.
     * 
     * @return <code>true</code> if data set markers have to be drawn.
     * @see #setDrawMarker(boolean)
     * @see #setMarker(Marker)
     */
    public boolean isDrawMarker() {
        return this.drawMarker;
    }

    /**
     * Switches on or off the drawing of the data set line.
     * 
     * @param state
     *            <code>true</code> if the data set lines have to be drawn.
     * @see #isDrawPolyLine()
     */
    public void setDrawPolyLine(boolean state) {
        this.drawPolyLine = state;
    }

    /**
     * Checks if data set lines have to be drawn.
     * 
     * @return <code>true</code> if data set lines have to be drawn.
     * @see #setDrawPolyLine(boolean)
     */
    public boolean isDrawPolyLine() {
        return this.drawPolyLine;
    }

    /**
     * Switches on or off the drawing of bars under each data set point.
     * 
     * @param state
     *            <code>true</code> if the bars under each data set point have
     *            to be drawn.
     * @see #isDrawBars()
     */
    public void setDrawBars(boolean state) {
        this.drawBar = state;
    }

    /**
     * Checks if bars under each data set point have to be drawn.
     * 
     * @return <code>true</code> if the bars under each data set point have to
     *         be drawn.
     * @see #setDrawBars(boolean)
     */
    public boolean isDrawBars() {
        return this.drawBar;
    }

    /**
     * Sets the type of error bar being drawn.
     * 
     * @param style
     *            the type of error bar being drawn.
     * @see #getErrorType()
     */
    public void setErrorType(ErrorStyle style) {
        switch (style) {
        case ESTYLE_NONE:
            this.errStyle = ErrorStyle.ESTYLE_NONE;
            break;
        case ESTYLE_BAR:
            this.errStyle = ErrorStyle.ESTYLE_BAR;
            break;
        case ESTYLE_SURFACE:
            this.errStyle = ErrorStyle.ESTYLE_SURFACE;
            break;
        case ESTYLE_COMBO:
            this.errStyle = ErrorStyle.ESTYLE_COMBO;
            break;
        default:
            this.errStyle = ErrorStyle.ESTYLE_BAR;
        }
    }

    /**
     * Returns the type of error bar being drawn.
     * 
     * @return the type of error bar being drawn.
     * @see #setErrorType(ErrorStyle)
     */
    public ErrorStyle getErrorType() {
        return this.errStyle;
    }

    /**
     * Enables or disables data point reduction. Point reduction leads to
     * improved execution speed at the cost of slight image degradation. The
     * default is that point reduction is enabled.
     * 
     * @param state
     *            if <code>true</code> point reduction is enabled.
     */
    public void setPointReduction(boolean state) {
        this.pointReduction = state;
    }

    /**
     * Returns the state of the point reduction.
     * 
     * @return the state of the point reduction.
     */
    public boolean isPointReductionOn() {
        return this.pointReduction;
    }

    /**
     * Draws the data sets contained in <code>dataSource</code> in the area
     * specified by <code>coordinateSystem</code>.
     * 
     * @param g2
     *            the graphics.
     * @param dataSource
     *            the data source containing the data sets to be drawn.
     * @param coordinateSystem
     *            the coordinate system which specifies the drawing area.
     */
    protected void draw(final Graphics2D g2, final DataSource dataSource,
            final CoordinateSystem coordinateSystem) {

        this.dataWindow = coordinateSystem.getVisibleDataWindow(this.dataWindow);

        // If the data window is not defined, exit immediately
        if (!this.dataWindow.isDefined()) {
            return;
        }

        // If there are no data sets, exit immediately
        if (dataSource.getDataSetsCount() == 0) {
            return;
        }

        // Iterate over all the data sets contained in the data source.
        for (int i = dataSource.getDataSetsCount() - 1; i >= 0; i--) {

            // Get the current data set
            DataSet dataset = dataSource.getDataSet(i);

            // Get the index range of the visible data set points
            IndexRange xRangeLo = dataset.getIndexWindow(
                    this.dataWindow, true, this.indexWindow).getXRange();

            // If there are no visible points skip this data set
            if (xRangeLo.getLength() == 0) {
                // Only this data set is skipped; the remaining ones are still drawn.
                continue;
            }

            // Stored in a field because getBarWidth, called later for this data set, reads it.
            this.minX = getMinXDistance(coordinateSystem, dataset, xRangeLo);

            // 2-dim, 1-dim or no error plotted?
            if (xRangeLo.isDefined() && (dataset instanceof DataSetError)) {
                // Bar style error plotted?
                if (this.errStyle == ErrorStyle.ESTYLE_BAR) {
                    drawErrorBars(g2, coordinateSystem, (DataSetError) dataset,
                            xRangeLo);
                } else if (this.errStyle == ErrorStyle.ESTYLE_SURFACE) {
                    drawErrorSurface(g2, coordinateSystem,
                            (DataSetError) dataset, xRangeLo);
                } else if (this.errStyle == ErrorStyle.ESTYLE_COMBO) {
                    // In combo mode bars are used only while neighbouring points are at least two
                    // dash widths apart, so the caps cannot overlap; otherwise a surface is drawn.
                    if (this.minX >= this.dashSize * 2) {
                        drawErrorBars(g2, coordinateSystem,
                                (DataSetError) dataset, xRangeLo);
                    } else {
                        drawErrorSurface(g2, coordinateSystem,
                                (DataSetError) dataset, xRangeLo);
                    }
                } else {
                    drawPolyLine(g2, coordinateSystem, dataset, xRangeLo);
                }
            } else {
                drawPolyLine(g2, coordinateSystem, dataset, xRangeLo);
            }

        } // for n dataset
    }

    /**
     * Computes the minimum distance along the X-axis between two consecutive
     * points.
     * 
     * @param coordinateSystem
     *            the coordinate system which specifies the drawing area.
     * @param dataSet
     *            the data set of the points.
     * @param indexRange
     *            the index range of the data set points to consider.
     */
    protected int getMinXDistance(final CoordinateSystem coordinateSystem,
            final DataSet dataSet, final IndexRange indexRange) {

        DisplayPoints points = Cache.getDisplayPoints(indexRange.getLength());
        points = coordinateSystem.toDisplay(dataSet, indexRange, points);
        int[] xPoints = points.getXValues();

        // With fewer than two points the loop does not run and Integer.MAX_VALUE is returned.
        int min = Integer.MAX_VALUE;

        for (int i = 1; i < xPoints.length; i++) {
            // Absolute values make the result independent of the order of points along x.
            min = Math.min(min, Math.abs(xPoints[i] - xPoints[i - 1]));
        }

        Cache.release(points);

        return min;
    }

    /**
     * The bounds of the DisplayPoint contain the marker area of one point, i.e.
     * the rectangle around the marker is used to perform an action (e.g. showing
     * the Tooltip).
     * 
     * @param dataPoint
     *            the data point to transform into display point.
     * @return the display point that corresponds to the specified data point.
     */
    public DisplayPoint getDisplayPoint(final DataPoint dataPoint) {
        DisplayPoint point = super.getDisplayPoint(dataPoint);
        Rectangle bounds = point.getBounds();

        if (bounds == null) {
            bounds = new Rectangle();
        }

        Point p = getCoordinateSystem().toDisplay(dataPoint);
        int barWidthHalf;

        if (!this.drawBar) {
            // No bars, only marker.
            bounds.setLocation(p.x - this.markerSize / 2, p.y - this.markerSize
                    / 2);
            bounds.setSize(this.markerSize, this.markerSize);

        } else {
            barWidthHalf = getBarWidth() / 2;

            Point zero = getCoordinateSystem().toDisplay(
                    new DoublePoint(p.x, 0));
            int height = p.y - zero.y;

            if (height < 0) {
                bounds.setLocation(p.x - barWidthHalf, p.y);
            } else {
                bounds.setLocation(p.x - barWidthHalf, zero.y);
            }

            bounds.setSize(2 * barWidthHalf, Math.abs(height));
        }

        point.setBounds(bounds);
        point.setCoords(p.x, p.y);

        return point;
    }

    /**
     * Draws the symbol across the legend icon drawing area using the specified
     * <code>style</code>.
     * 
     * @param g2
     *            the graphics onto which the symbol is drawn.
     * @param w
     *            the width of the drawing area.
     * @param h
     *            the height of the drawing area.
     * @param style
     *            the style to use in order to draw the symbol.
     */
    protected void drawLegendSymbol(final Graphics2D g2, final int w,
            final int h, final Style style) {

       if (this.errStyle == ErrorStyle.ESTYLE_BAR) {
            final int midX = w / 2;
            final int midY = h / 2;

            // Small error bar symbol, drawn only if the dash size allows it.
            if (this.dashSize > 2) {
                g2.setColor(style.getFillColor());
                g2.drawLine(midX - 1, 1, midX + 1, 1);
                g2.drawLine(midX - 1, h - 2, midX + 1, h - 2);
                g2.drawLine(midX, 1, midX, h - 2);
            }

            style.drawLine(g2, 1, midY, w, midY);
        } else if (this.errStyle == ErrorStyle.ESTYLE_SURFACE) {
            final int midY = h / 2;
            style.fillRect(g2, 1, 1, w - 2, h - 2);
            style.drawLine(g2, 1, midY, w - 2, midY);
        } else if (this.errStyle == ErrorStyle.ESTYLE_COMBO) {
            final int midY = h / 2;
            style.fillRect(g2, 1, 1, w - 2, h - 2);
            style.drawLine(g2, 1, midY, w - 2, midY);
        } else {
            final int midX = w / 2;
            final int midY = h / 2;

            // Small error bar symbol, drawn only if the dash size allows it.
            if (this.dashSize > 2) {
                g2.setColor(style.getFillColor());
                g2.drawLine(midX - 1, 1, midX + 1, 1);
                g2.drawLine(midX - 1, h - 2, midX + 1, h - 2);
                g2.drawLine(midX, 1, midX, h - 2);
            }

            style.drawLine(g2, 1, midY, w, midY);
        }

    }

    /**
     * Draws the polyline (without considering error bars) joining the data set.
     * 
     * @param g2
     *            the graphics onto which the polyline is drawn.
     * @param coordinateSystem
     *            the coordinate system which specifies the drawing area.
     * @param ds
     *            the data set whose polyline is to be drawn.
     * @param indexRange
     *            the indices of the data set points to consider.
     */
    protected void drawPolyLine(final Graphics2D g2,
            final CoordinateSystem coordinateSystem, final DataSet ds,
            final IndexRange indexRange) {
        DisplayPoints points = Cache.getDisplayPoints(indexRange.getLength());
        points = coordinateSystem.toDisplay(ds, indexRange, points);
        // Reduction only happens for a double-buffered chart that also has pointReduction enabled;
        // without a chart it never happens here.
        boolean chartDoubleBuffered = false;
        if (getChart() != null) {
            chartDoubleBuffered = getChart().isDoubleBuffered();
        }

        // -- Reduce the data points to minimize draw time
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        int dsIndex = this.getDataSource().getDataSetIndex(ds);
        Style defaultStyle = dsIndex >= 0 ? this.getStyle(dsIndex) :
                this.getStyle(0);
        int yZero = coordinateSystem.yToDisplay(0D);
        int xOffset = dsIndex >= 0 ? dsIndex : 0;
        // These shared buffers are reused by every draw call, so the renderer must not draw from
        // two threads at once.
        Style[] styles = getLocalBuffer(xPoints.length);
        boolean[] selected = getLocalSelectionBuffer(xPoints.length);

        getStylesAndSelections(ds, xPoints, yPoints, styles, selected,
                indexRange.getMin(), defaultStyle);

        int count = 1;
        if (chartDoubleBuffered && this.pointReduction) {
            // Reduction here leaves styles and selections unmerged, so they no longer line up with
            // the compacted points after the first index.
            count = reducePoints(xPoints, yPoints);
        } else {
            count = xPoints.length;
        }

        if (isDrawBars()) {
            drawBars(g2, xPoints, yPoints, yZero, xOffset, count, styles,
                    selected, ds);
        }

        if (isDrawPolyLine()) {
            defaultStyle.drawPolyline(g2, xPoints, yPoints, count);
        }

        if (isDrawMarker()) {
            drawMarker(g2, xPoints, yPoints, count, styles, selected, ds);
        }

        Cache.release(points);

    }

    /**
     * Draws the data points as markers.
     * 
     * @param g2
     *            the graphics onto which the markers are to be drawn.
     * @param xPoints
     *            the x-coordinates of the points to be drawn.
     * @param yPoints
     *            the y-coordinates of the points to be drawn.
     * @param count
     *            number of markers to draw.
     * @param style
     *            the styles of the points.
     * @param selected
     *            information about point selection state.
     */
    protected void drawMarker(final Graphics2D g2, final int[] xPoints,
            final int[] yPoints, final int count, final Style[] style, 
            final boolean[] selected, final DataSet ds) {

        Marker marker = getMarker();
        if (marker == null) {
            marker = MarkerFactory.getMarker(Marker.CIRCLE);
        }

        for (int i = 0; i < count; i++) {
            marker.draw(g2, xPoints[i], yPoints[i], getMarkerSize(), 
                    style[i], selected[i]);
        }
    }

    /**
     * Draws bars under each point.
     * 
     * @param g2
     *            the graphics onto which the bars are to be drawn.
     * @param xPoints
     *            the x-coordinates of the points.
     * @param yPoints
     *            the y-coordinates of the points.
     * @param yZero
     *            initial level for the bars.
     * @param xOffset
     *            the data set index used to shift the bars in x direction.
     * @param count
     *            number of bars to draw.
     * @param style
     *            the styles of the points.
     */
    protected void drawBars(final Graphics2D g2, final int[] xPoints,
            final int[] yPoints, final int yZero, final int xOffset,
            final int count, final Style[] style,
            final boolean[] selected, final DataSet ds) {

        final int barWidth = getBarWidth();
        // Each data set shifts its bars left by index times shiftBarOffset. Example: width 10,
        // index 2, offset 3 gives 5 - 6 = -1, so the bar starts one pixel right of the point.
        final int barWidthHalf = barWidth / 2
                - (this.shiftBar ? xOffset * this.shiftBarOffset : 0);

        int yDiff, yMin;

        for (int i = 0; i < count; i++) {

            yDiff = yPoints[i] - yZero;
            // Screen y grows downward, so the rectangle always starts at the smaller of the point
            // and the zero line, with a non-negative height.
            if (yDiff > 0) {
                yMin = yZero;
            } else {
                yMin = yPoints[i];
                yDiff = Math.abs(yDiff);
            }

            // Unselected bars are filled with the stroke colour; the style's fill colour is
            // restored afterwards because the Style objects are shared with other points.
            if (!selected[i]) {
                Color oldFillColor = style[i].getFillColor();
                style[i].setFillColor(style[i].getStrokeColor());
                style[i].fillRect(g2, xPoints[i] - barWidthHalf, yMin, barWidth, 
                        yDiff);
                style[i].setFillColor(oldFillColor);
            }

            g2.setColor(style[i].getStrokeColor());
            g2.drawRect(xPoints[i] - barWidthHalf, yMin, barWidth, yDiff);
        }
    }

    /**
     * Returns slot iBuf of the int buffer pool, growing it to at least curLen; null for a negative
     * slot or a non-positive length. Growing the outer array discards all existing slots.
     */
    private int[] getLocalBuffer(int iBuf, int curLen) {
        if (iBuf < 0) {
            return null;
        }
        if (curLen <= 0) {
            return null;
        }

        if (iBuf >= this.localBuffer.length) {
            this.localBuffer = new int[iBuf + 1][INITIAL_BUFFER_SIZE];
        }

        if (this.localBuffer[iBuf].length < curLen) {
            // Contents are not cleared, so callers must write every index they read.
            this.localBuffer[iBuf] = new int[curLen + 1];
        }

        return this.localBuffer[iBuf];
    }

    private Style[] getLocalBuffer(int curLen) {
        if (curLen <= 0) {
            return null;
        }
        // Grows on equality too, so the array is always strictly longer than curLen; only the
        // first curLen entries are reset to null.
        if (curLen >= this.localStyleBuffer.length) {
            this.localStyleBuffer = new Style[curLen];
        }
        for (int i = 0; i < curLen; i++) {
            this.localStyleBuffer[i] = null;
        }
        return this.localStyleBuffer;
    }

    private boolean[] getLocalSelectionBuffer(int curLen) {
        if (curLen <= 0) {
            return null;
        }
        if (curLen >= this.localSelectionBuffer.length) {
            this.localSelectionBuffer = new boolean[curLen];
        }
        for (int i = 0; i < curLen; i++) {
            this.localSelectionBuffer[i] = false;
        }
        return this.localSelectionBuffer;
    }

    /**
     * Replaces the int and Style buffers with fresh default-size ones; the selection buffer is
     * kept.
     */
    private void flushLocalBuffer() {
        this.localBuffer = new int[NLOCALBUFFER][INITIAL_BUFFER_SIZE];
        this.localStyleBuffer = new Style[INITIAL_BUFFER_SIZE];
    }

    /**
     * Draws the data set with error bars.
     * 
     * @param g2
     *            the graphics onto which the error bars are drawn.
     * @param coordinateSystem
     *            the coordinate system which specifies the drawing area.
     * @param ds
     *            the data set whose error bars are to be drawn.
     * @param indexRange
     *            the indices of the data set points to consider.
     */
    protected void drawErrorBars(final Graphics2D g2,
            final CoordinateSystem coordinateSystem, final DataSetError ds,
            final IndexRange indexRange) {

        DisplayPoints points = Cache.getDisplayPoints(indexRange.getLength());
        points = coordinateSystem.toDisplay(ds, indexRange, points);
        boolean chartDoubleBuffered = false;
        if (getChart() != null) {
            chartDoubleBuffered = getChart().isDoubleBuffered();
        }
        // -- Reduce the data points to minimize draw time
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        // Slots 0 to 3 hold the four error bounds for this call; the surface drawer reuses slots 0
        // to 3 for its own arrays.
        int[] errorYNeg = getLocalBuffer(0, xPoints.length);
        int[] errorYPos = getLocalBuffer(1, xPoints.length);
        int[] errorXNeg = getLocalBuffer(2, xPoints.length);
        int[] errorXPos = getLocalBuffer(3, xPoints.length);
        int dsIndex = this.getDataSource().getDataSetIndex(ds);
        Style defaultStyle = dsIndex >= 0 ? this.getStyle(dsIndex) :
                this.getStyle(0);
        int yZero = coordinateSystem.yToDisplay(0D);
        int xOffset = dsIndex >= 0 ? dsIndex : 0;

        double x1, y1;
        // Buffer index i corresponds to data set index i + j.
        int j = indexRange.getMin();

        for (int i = 0; i < xPoints.length; i++) {
            x1 = ds.getX(i + j);
            y1 = ds.getY(i + j);

            // Errors are taken as absolute values, so a negative error still extends away from the
            // point.
            errorYNeg[i] = coordinateSystem.yToDisplay(y1 -
                    Math.abs(ds.getYErrorNegative(i + j)));
            errorYPos[i] = coordinateSystem.yToDisplay(y1 +
                    Math.abs(ds.getYErrorPositive(i + j)));

            errorXNeg[i] = coordinateSystem.xToDisplay(x1 -
                    Math.abs(ds.getXErrorNegative(i + j)));
            errorXPos[i] = coordinateSystem.xToDisplay(x1 +
                    Math.abs(ds.getXErrorPositive(i + j)));
        }
        Style[] styles = getLocalBuffer(xPoints.length);
        boolean[] selected = getLocalSelectionBuffer(xPoints.length);

        getStylesAndSelections(ds, xPoints, yPoints, styles, selected, j,
                defaultStyle);

        int count = 1;
        if (chartDoubleBuffered && this.pointReduction) {
            // Error arrays are passed so that they are compacted together with x and y and stay
            // aligned with count.
            count = reducePoints(xPoints, yPoints, errorXPos, errorXNeg,
                errorYPos, errorYNeg, styles, selected);
        } else {
            count = xPoints.length;
        }

        if (isDrawBars()) {
            drawBars(g2, xPoints, yPoints, yZero, xOffset, count, styles,
                    selected, ds);
        }

        // Example: dashSize 5 gives dashHalf 2, so caps are 4 pixels wide.
        int dashHalf = this.dashSize / 2;
        int dashPos, dashNeg;
        g2.setColor(defaultStyle.getFillColor());

        for (int i = 0; i < count; i++) {
            if (this.dashSize >= 2
                    || this.errStyle != ErrorStyle.ESTYLE_NONE) {

                if (ds.getErrorType() == DataSetError.ErrorType.XY
                        || ds.getErrorType() == 
                            DataSetError.ErrorType.XY_ASYMMETRIC) {

                    // -- Draw error bars for both directions
                    g2.drawLine(xPoints[i], errorYNeg[i], xPoints[i],
                        errorYPos[i]);
                    g2.drawLine(errorXNeg[i], yPoints[i], errorXPos[i],
                        yPoints[i]);
                    dashPos = xPoints[i] + dashHalf;
                    dashNeg = xPoints[i] - dashHalf;

                    g2.drawLine(dashNeg, errorYNeg[i], dashPos, errorYNeg[i]);
                    g2.drawLine(dashNeg, errorYPos[i], dashPos, errorYPos[i]);

                    g2.drawLine(errorXNeg[i], yPoints[i] - dashHalf,
                        errorXNeg[i], yPoints[i] + dashHalf);
                    g2.drawLine(errorXPos[i], yPoints[i] - dashHalf,
                        errorXPos[i], yPoints[i] + dashHalf);

                } else if (ds.getErrorType() == DataSetError.ErrorType.Y
                        || ds.getErrorType() == 
                            DataSetError.ErrorType.Y_ASYMMETRIC) {
                    g2.drawLine(xPoints[i], errorYNeg[i], xPoints[i],
                        errorYPos[i]);

                    dashPos = xPoints[i] + dashHalf;
                    dashNeg = xPoints[i] - dashHalf;

                    g2.drawLine(dashNeg, errorYNeg[i], dashPos, errorYNeg[i]);
                    g2.drawLine(dashNeg, errorYPos[i], dashPos, errorYPos[i]);

                } else if (ds.getErrorType() == DataSetError.ErrorType.X
                        || ds.getErrorType() == 
                            DataSetError.ErrorType.X_ASYMMETRIC) {

                    g2.drawLine(errorXNeg[i], yPoints[i], errorXPos[i],
                        yPoints[i]);

                    g2.drawLine(errorXNeg[i], yPoints[i] - dashHalf,
                        errorXNeg[i], yPoints[i] + dashHalf);
                    g2.drawLine(errorXPos[i], yPoints[i] - dashHalf,
                        errorXPos[i], yPoints[i] + dashHalf);

                }
            }

        }

        if (isDrawPolyLine()) {
            defaultStyle.drawPolyline(g2, xPoints, yPoints, count);
        }

        if (isDrawMarker()) {
            drawMarker(g2, xPoints, yPoints, count, styles, selected, ds);
        }

        Cache.release(points);
    }

    /**
     * Fills styles and selected for each point; point styles come from rendering hints when
     * present, otherwise the default style. A null style from a hint falls back to the default.
     */
    private void getStylesAndSelections(DataSet ds, int[] xPoints,
            int[] yPoints, Style[] styles, boolean[] selected, int min,
            Style defaultStyle) {
        PointsSelectionModel selectionModel = getPointsSelectionModel(ds);

        if (this.containsRenderingHintForDataSet(ds)) {
            if (this.containsRenderingHintForDataPoints(ds)) {
                for (int i = 0; i < xPoints.length; i++) {
                    RenderingHint hint = getRenderingHint(ds, min + i);
                    DisplayPoint point = new DisplayPoint(this,
                        ds, min + i, xPoints[i], yPoints[i]);
                    Style pointStyle = hint != null ? hint.getStyle(point,
                            defaultStyle) : defaultStyle;
                    selected[i] = selectionModel != null ? selectionModel
                            .isSelectedIndex(min + i) : false;

                    if (pointStyle != null) {
                        styles[i] = pointStyle;
                    } else {
                        styles[i] = defaultStyle;
                    }
                }
            } else {
                RenderingHint hint = getRenderingHint(ds);
                // This branch loops over xPoints.length; the one below loops over styles.length,
                // which is the whole shared buffer and can be longer than xPoints.
                for (int i = 0; i < xPoints.length; i++) {
                    DisplayPoint point = new DisplayPoint(this, ds, min + i,
                            xPoints[i], yPoints[i]);
                    Style pointStyle = hint.getStyle(point, defaultStyle);
                    selected[i] = selectionModel != null ? selectionModel
                            .isSelectedIndex(min + i) : false;
                    if (pointStyle != null) {
                        styles[i] = pointStyle;
                    } else {
                        styles[i] = defaultStyle;
                    }
                }
            }
        } else {
            for (int i = 0; i < styles.length; i++) {
                styles[i] = defaultStyle;
            }
        }
    }

    /**
     * Draws the data set with a filled error surface.
     * 
     * @param g2
     *            the graphics onto which the error surface is drawn.
     * @param coordinateSystem
     *            the coordinate system which specifies the drawing area.
     * @param ds
     *            the data set whose error surface is to be drawn.
     * @param indexRange
     *            the indices of the data set points to consider.
     */
    protected void drawErrorSurface(final Graphics2D g2,
            final CoordinateSystem coordinateSystem, final DataSetError ds,
            final IndexRange indexRange) {
        DisplayPoints points = Cache.getDisplayPoints(indexRange.getLength());
        points = coordinateSystem.toDisplay(ds, indexRange, points);
        // Unlike the other draw methods, reduction defaults to on here when there is no chart.
        boolean chartDoubleBuffered = true;
        if (getChart() != null) {
            chartDoubleBuffered = getChart().isDoubleBuffered();
        }
        double y1;
        // -- Reduce the data points to minimize draw time
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        int[] yPointErrorsPos = getLocalBuffer(0, xPoints.length);
        int[] yPointErrorsNeg = getLocalBuffer(1, xPoints.length);

        // Inclusive of getMax, with buffers indexed relative to getMin.
        for (int i = indexRange.getMin(); i <= indexRange.getMax(); i++) {
            y1 = ds.getY(i);

            yPointErrorsNeg[i - indexRange.getMin()] = coordinateSystem
                    .yToDisplay(y1 - Math.abs(ds.getYErrorNegative(i)));
            yPointErrorsPos[i - indexRange.getMin()] = coordinateSystem
                    .yToDisplay(y1 + Math.abs(ds.getYErrorPositive(i)));
        }
        int dsIndex = this.getDataSource().getDataSetIndex(ds);
        Style defaultStyle = dsIndex >= 0 ? this.getStyle(dsIndex) :
                this.getStyle(0);
        int yZero = coordinateSystem.yToDisplay(0D);
        int xOffset = dsIndex >= 0 ? dsIndex : 0;
        Style[] styles = getLocalBuffer(xPoints.length);
        boolean[] selected = getLocalSelectionBuffer(xPoints.length);

        getStylesAndSelections(ds, xPoints, yPoints, styles, selected,
                indexRange.getMin(), defaultStyle);

        int count = 1;
        if (chartDoubleBuffered && this.pointReduction) {
            count = reducePoints(xPoints, yPoints, yPointErrorsPos,
                    yPointErrorsNeg);
            int[] xValues = getLocalBuffer(2, 2 * count);
            int[] yValues = getLocalBuffer(3, 2 * count);
            // The polygon runs forward along the lower bounds and back along the upper ones,
            // giving a closed band of 2 * count vertices. Example: count 3 writes lower bounds at
            // 0,1,2 and upper bounds at 5,4,3.
            int xend = 2 * count - 1;

            for (int i = 0; i < count; i++) {
                xValues[i] = xPoints[i];
                yValues[i] = yPointErrorsNeg[i];
                xValues[xend - i] = xPoints[i];
                yValues[xend - i] = yPointErrorsPos[i];
            }
            // The surface is filled before the line and markers so that they stay visible on top
            // of it.
            defaultStyle.fillPolygon(g2, xValues, yValues, 2 * count);
            if (isDrawPolyLine()) {
                defaultStyle.drawPolyline(g2, xPoints, yPoints, count);
            }
            if (isDrawMarker()) {
                drawMarker(g2, xPoints, yPoints, count, styles, selected, ds);
            }
        } else {
            int[] xValues = getLocalBuffer(2, 2 * xPoints.length);
            int[] yValues = getLocalBuffer(3, 2 * xPoints.length);

            for (int i = 0; i < xPoints.length; i++) {
                int xend = 2 * xPoints.length - 1;
                xValues[i] = xPoints[i];
                // The unreduced branch puts positive errors first and negative ones last, the
                // opposite of the reduced branch; both outline the same band.
                yValues[i] = yPointErrorsPos[i];
                xValues[xend - i] = xPoints[i];
                yValues[xend - i] = yPointErrorsNeg[i];
            }

            defaultStyle.fillPolygon(g2, xValues, yValues, 2 * xPoints.length);
            if (isDrawPolyLine()) {
                defaultStyle.drawPolyline(g2, xPoints, yPoints, xPoints.length);
            }
            if (isDrawMarker()) {
                drawMarker(g2, xPoints, yPoints, xPoints.length, styles,
                        selected, ds);
            }
            count = xPoints.length;
        }
        Cache.release(points);
    }

    /**
     * Merges runs of points whose x lies within dashSize pixels of the first point of the run,
     * compacting all eight arrays in place; returns the new count. Index 0 is always kept
     * unchanged. A run's merged values land on the next point that breaks the run, not on the run
     * itself.
     */
    private int reducePoints(final int[] xPoints, final int[] yPoints,
            final int[] xPointErrorsPos, final int[] xPointErrorsNeg,
            final int[] yPointErrorsPos, final int[] yPointErrorsNeg,
            final Style[] styles, final boolean[] pointSelected) {
        int count = 1;
        int ncount = 0;
        double mean = 0;
        int minY = Integer.MAX_VALUE;
        int maxY = -Integer.MAX_VALUE;
        int minX = Integer.MAX_VALUE;
        int maxX = -Integer.MAX_VALUE;
        Style style = null;
        boolean sel = false;
        double xold = xPoints[0];
        // A point that starts a run resets the accumulators but adds nothing to them, so a
        // following close point is averaged without it. Example with dashSize 5 and x = 0, 10, 12,
        // 30: x=12 joins the run started by 10, and x=30 gets the y of point 12 alone.
        for (int i = 1; i < xPoints.length; i++) {
            if (Math.abs(xold - xPoints[i]) <= this.dashSize) {
                mean += yPoints[i];
                minY = Math.min(minY, yPointErrorsPos[i]);
                maxY = Math.max(maxY, yPointErrorsNeg[i]);
                minX = Math.min(minX, xPointErrorsPos[i]);
                maxX = Math.max(maxX, xPointErrorsNeg[i]);
                sel |= pointSelected[i];
                style = styles[i];
                ncount++;
            } else {
                xPoints[count] = xPoints[i];
                if (ncount == 0) {
                    mean = yPoints[i];
                    ncount = 1;
                    minY = yPointErrorsPos[i];
                    maxY = yPointErrorsNeg[i];
                    minX = xPointErrorsPos[i];
                    maxX = xPointErrorsNeg[i];
                    sel = pointSelected[i];
                    style = styles[i];
                }
                // ncount is at least 1 here, so the division is defined; the cast truncates the
                // mean toward zero.
                yPoints[count] = (int) (mean / ncount);
                // The cross-wise assignment (min of the positive errors into the negative slot) is
                // kept consistent with the reduced surface filler; changing one side alone would
                // swap the bar ends.
                yPointErrorsNeg[count] = minY;
                yPointErrorsPos[count] = maxY;
                xPointErrorsNeg[count] = minX;
                xPointErrorsPos[count] = maxX;
                pointSelected[count] = sel;
                styles[count] = style;

                xold = xPoints[i];
                mean = 0;
                minY = Integer.MAX_VALUE;
                maxY = -Integer.MAX_VALUE;
                minX = Integer.MAX_VALUE;
                maxX = -Integer.MAX_VALUE;
                sel = false;
                ncount = 0;
                count++;
            }
        }
        // Trailing points of an unfinished run are dropped, because merged values are only written
        // when a later point breaks the run.
        return count;
    }

    /**
     * Same merge rule as the eight-array variant, but only for the y error bounds used by the
     * surface.
     */
    private int reducePoints(final int[] xPoints, final int[] yPoints,
            final int[] yPointErrorsPos, final int[] yPointErrorsNeg) {
        int count = 1;
        int ncount = 0;
        double mean = 0;
        int min = Integer.MAX_VALUE;
        int max = -Integer.MAX_VALUE;
        double xold = xPoints[0];
        for (int i = 1; i < xPoints.length; i++) {
            if (Math.abs(xold - xPoints[i]) <= this.dashSize) {
                mean += yPoints[i];
                min = Math.min(min, yPointErrorsPos[i]);
                max = Math.max(max, yPointErrorsNeg[i]);
                ncount++;
            } else {
                xPoints[count] = xPoints[i];
                // A point that breaks the run right after another break carries its own errors,
                // read here from the same slots as in the merged case.
                if (ncount == 0) {
                    mean = yPoints[i];
                    ncount = 1;
                    min = yPointErrorsPos[i];
                    max = yPointErrorsNeg[i];
                }
                yPoints[count] = (int) (mean / ncount);
                yPointErrorsNeg[count] = max;
                yPointErrorsPos[count] = min;

                xold = xPoints[i];
                mean = 0;
                min = Integer.MAX_VALUE;
                max = -Integer.MAX_VALUE;
                ncount = 0;
                count++;
            }
        }
        return count;
    }

    /**
     * Returns if the bars of each data set are shifted.
     * 
     * @return <code>true</code> if the bars of each data set are shifted.
     */
    public boolean isShiftBar() {
        return this.shiftBar;
    }

    /**
     * Set's if the bars of each data set are shifted.
     * 
     * @param shiftBar
     *            new state.
     */
    public void setShiftBar(final boolean shiftBar) {
        this.shiftBar = shiftBar;
    }

    /**
     * Returns if the bar width is proportional to the minXDist (minimum
     * distance along the X-axis between two consecutive points).
     * 
     * @return if the bar width is proportional or fixed.
     */
    public boolean isDynamicBarWidth() {
        return this.dynamicBarWidth;
    }

    /**
     * Set's if the bar width is proportional or fixed (for further information
     * see {@link #getBarWidth()}).
     * 
     * @param dynamicBarWidth
     *            new state.
     */
    public void setDynamicBarWidth(final boolean dynamicBarWidth) {
        this.dynamicBarWidth = dynamicBarWidth;
    }

    /**
     * Returns the percentage of the bar width (value is valid only if
     * {@link #dynamicBarWidth} is <code>true</code>).
     * 
     * @return the percentage of the bar width.
     */
    public double getBarWidthPercentage() {
        return this.barWidthPercentage;
    }

    /**
     * Set the percentage of the bar width (value is valid only if
     * {@link #dynamicBarWidth} is <code>true</code>). Values are clamped to
     * the range 5% to 100%.
     * 
     * @param newPercentage
     *            the percentage of the bar width.
     */
    public void setBarWidthPercentage(final double newPercentage) {
        double value;
        value = newPercentage;

        if (value <= 5) {
            value = 5;
        }
        if (value > 100) {
            value = 100;
        }
        this.barWidthPercentage = value;
    }

    /**
     * Set the width of the bars (is valid only if {@link #dynamicBarWidth} is
     * <code>false</code>).
     * 
     * @param barWidth
     *            >= 0
     */
    public void setBarWidth(final int barWidth) {
        AssertUtils.gtEqThanZero("bar width", barWidth);
        this.barWidth = barWidth;
    }

    /**
     * Get the width of the bars (in pixel). If {@link #dynamicBarWidth} is
     * <code>false</code> then a fixed width is delivered, otherwise the return
     * value is computed proportional to the minXDist (minimum distance along
     * the X-axis between two consecutive points) * percentage.
     * 
     * @return the width of the bars
     */
    public int getBarWidth() {
        // Uses the larger of dashSize and minX, so the bar never gets narrower than the dash size
        // times the percentage. Example: minX 20, 70% gives ceil(14.0) = 14 pixels. minX is left
        // at Integer.MAX_VALUE when there is only one visible point, in which case the dash size
        // is used.
        return this.dynamicBarWidth ? (int) Math.ceil(Math.max(this.dashSize,
                this.minX == Integer.MAX_VALUE ? this.dashSize : this.minX)
                * this.barWidthPercentage / 100)
                : this.barWidth;
    }

    /**
     * Get the pixel offset to displace the front row of bars.
     * 
     * @return the pixel offset to displace the front row of bars.
     */
    public int getShiftBarOffset() {
        return this.shiftBarOffset;
    }

    /**
     * Set's the pixel offset to displace the front row of bars.
     * 
     * @param newOffset
     *            to displace the front row of bars
     */
    public void setShiftBarOffset(final int newOffset) {
        AssertUtils.gtEqThanZero("shift bar offset", barWidth);
        this.shiftBarOffset = newOffset;
    }

    /**
     * Reduces the number of points in order to optimize drawing performance.
     * 
     * @param xPoints
     *            the x-coordinates of the points to be drawn/reduced.
     * @param yPoints
     *            the y-coordinates of the points to be drawn/reduced.
     * @return the number of resulting reduced points.
     */
    private int reducePoints(final int[] xPoints, final int[] yPoints) {
        int count = 1;
        int ncount = 0;
        double mean = 0;
        // xPoints must not be empty here; an empty array throws before the loop.
        double xold = xPoints[0];
        for (int i = 1; i < xPoints.length; i++) {
            if (Math.abs(xold - xPoints[i]) <= this.dashSize) {
                mean += yPoints[i];
                ncount++;
            } else {
                xPoints[count] = xPoints[i];
                if (ncount == 0) {
                    mean = yPoints[i];
                    ncount = 1;
                }
                yPoints[count] = (int) (mean / ncount);
                xold = xPoints[i];
                mean = 0;
                ncount = 0;
                count++;
            }
        }
        return count;
    }
}
