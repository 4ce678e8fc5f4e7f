package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.ChartDataPicker;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.graphic.RenderingHint;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The bar chart renderer.
 * 
 * The chart renderer draws data points in form of bars.
 * 
 * Bars of different <b>data sets</b> are placed side by side and painted in
 * their data set styles; data points in the same data set are displayed in
 * the same style.
 * 
 * The width of each bar depends on the number of visible data sets
 * and a drawing width. The latter one is computed as a minimum x step 
 * in the chart multiplied by (bar width %)/100, where a bar width % 
 * could be set up by user. 
 * 
 * Also each bar can be rendered by external <b>rendering hint</b>.
 */
public class BarChartRenderer extends ChartRenderer {

    /**
     * The bars vertical positions. Possible values are:
     * <ul>
     * <li>UP_DOWN - hanging up and down in the heigh from <code>y0</code> to
     * <code>y1</code></li>
     * <li>UP - drawing from <code>ymin</code> to <code>y1</code></li>
     * <li>DOWN - drawing from <code>y1</code> to <code>ymax</code></li>
     * </ul>
     */
    private enum BarsVerticalPosition {
        UP,
        DOWN,
        UP_DOWN
    }

    /** The percent of the x-distance .. */
    private double widthPercent = 70;

    /** The drawn bars of each data set, keyed by data point index. */
    private final Map<DataSet, Map<Integer, Bar>> bars = 
        new HashMap<DataSet, Map<Integer, Bar>>();

    /** Bars cache. Used for reusing bar objects. */
    private final BarsCache barsCache = new BarsCache();

    /** The current index window. */
    private IndexWindow indexWindow;

    /** The current data window. */
    private DataWindow dataWindow;

    /**
     * Returns the width percentage.
     * 
     * @return the width percentage
     */
    public double getWidthPercent() {
        return widthPercent;
    }

    /**
     * Sets the width percentage.
     * 
     * @param widthPercent
     *            the width percentage
     * @throws IllegalArgumentException
     *             if the value is less or equal 0, or greater 100
     */
    public void setWidthPercent(double widthPercent) {
        if (widthPercent <= 0 || widthPercent > 100) {
            throw new IllegalArgumentException(
                    "The percentage value must be in range (0-100>");
        }

        this.widthPercent = widthPercent;
    }

    /**
     * Returns the width.
     * 
     * @return the width
     */
    public double getWidth() {
        DataSource dataSource = getDataSource();
        int dataSetsCnt = dataSource.getDataSetsCount();
        double barWidth = 0, xInterval = 0;

        // Retrieve the max x-range length
        for (int i = 0; i < dataSetsCnt; i++) {
            // Seeds the minimum search with the widest x-range, so a data set with a single point
            // still gives a finite width instead of zero.
            xInterval = Math.max(xInterval, dataSource.getDataSet(i).
                    getXRange().getLength());
        }

        // Retrieve the least distance between x-values
        for (int i = 0; i < dataSetsCnt; i++) {
            DataSet dataSet = dataSource.getDataSet(i);
            int dataCnt = dataSet.getDataCount();

            // Only adjacent points are compared, so the result is the smallest gap between
            // neighbours; e.g. x = 0, 2, 3 gives 1, and at 70% the bar width is 0.7.
            for (int j = 0; j < dataCnt - 1; j++) {
                xInterval = Math.min(Math.abs(dataSet.getX(j + 1) -
                        dataSet.getX(j)), xInterval);
            }
        }

        barWidth = xInterval * (getWidthPercent() / 100d);
        return barWidth;
    }

    @Override
    public DataRange getXRange(final DataRange dataRange) {
        DataRange range = super.getXRange(dataRange);
        if (range.isDefined()) {
            // bar will be drawn by width in data coordinates, so
            // take it into account by adjusting its boundaries
            range.expand(getWidth());
        }
        return range;
    }

    @Override
    public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint point = super.getDisplayPoint(dataPoint);

        Map<Integer, Bar> dsBars = bars.get(dataPoint.getDataSet());
        // No bars exist for a data set until it has been drawn, or when it was hidden or out of
        // view in the last draw.
        if (dsBars == null)
            return null;
        
        Bar bar = dsBars.get(dataPoint.getIndex());

        if (bar == null) {
            return null;
        }

        point.setBounds(bar.bounds);
        Point p = getCoordinateSystem().toDisplay(dataPoint);
        point.setCoords(p.x, p.y);
        return point;
    }

    /**
     * Computes the display point to be used to represent the specific pick. 
     * Overriden here because bars may be placed in the one vertical point and
     * thus only one of them will be matched for users.
     * 
     * 
     * @param displayPoints List of display points which represents data point
     *        to be picked.
     * @param dataPicker The data picker object which contains the picking 
     *        location.
     * @return the display point representing the picked coordinates.
     */
    @Override
    protected DisplayPoint getDisplayPoint(List<DisplayPoint> displayPoints,
            ChartDataPicker dataPicker) {
        // Assumes a non-empty list; the first point inside its bounds wins, otherwise the nearest
        // by distance.
        DisplayPoint nearestPoint = displayPoints.get(0);

        if (nearestPoint.getBounds().contains(
                dataPicker.getPickX(), dataPicker.getPickY()))
            return nearestPoint;
        
        Rectangle bounds = nearestPoint.getBounds();
        double minDistance = dataPicker.computeDistance(
                bounds.getCenterX(),
                bounds.getCenterY(),
                dataPicker.getPickX(),
                dataPicker.getPickY());

        int nbOfPoints = displayPoints.size();
        for (int i = 1; i < nbOfPoints; i++) {
            DisplayPoint p = displayPoints.get(i);
            
            if (p.getBounds().contains(dataPicker.getPickX(), dataPicker.
                    getPickY()))
                return p;
            
            double distance = dataPicker.computeDistance(
                    p.getXCoord(),
                    p.getYCoord(),
                    dataPicker.getPickX(),
                    dataPicker.getPickY());

            // Uses less-or-equal, so among equally distant points the last one in the list is
            // picked.
            if (distance <= minDistance) {
                minDistance = distance;
                nearestPoint = p;
            }
        }
        return nearestPoint;
    }

    @Override
    public Point computeDataAnnotationLocation(DisplayPoint point,
            Dimension size) {
        // In the outside layout the label sits just past the bar end, above for positive values and below
        // otherwise; other layouts centre it in the bar.
        if (getDataLabelLayout() == OUTSIDE_LABEL_LAYOUT) {
            int y = point.getYCoord();
            if (point.getY() > 0)
                y -= size.height / 2 + 3;
            else
                y += size.height / 2 + 3;
            
            return new Point(point.getXCoord(), y);
        }
        Rectangle r = point.getBounds();
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height,
            Style style) {
        style.renderRect(g2, 3, 3, width - 6, height - 6);
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource,
            CoordinateSystem coordinateSystem) {
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        
        if (!dataWindow.isDefined() || dataSource.getDataSetsCount() == 0)
            return;
        
        // cache visible datasets count
        int dataSetCnt = getVisibleDataSetCount(dataSource);
        if (dataSetCnt == 0) return;

        Rectangle plotRect = getPlotRect();

        Rectangle clipRect = g2.getClipBounds();
        // Clips one pixel inside the plot rectangle so bars do not paint over the plot border; the
        // old clip is restored at the end.
        g2.setClip(plotRect.x + 1, plotRect.y + 1, plotRect.width - 1, plotRect.height - 1);
        
        // cache bar width and data point offset
        int barPointWidth = coordinateSystem.xToDisplay(getWidth()) - 
            coordinateSystem.xToDisplay(0);
        // The slot of one data point is shared by all visible data sets; e.g. a 60 px slot with 3
        // sets gives 20 px bars, and a 0 result falls back to 3 px.
        int barWidth = barPointWidth / dataSetCnt;
        if (barWidth == 0)
            barWidth = 3;
        // Starts at half the slot so the first set's bar begins left of its x, and each next set
        // moves one bar width right.
        int xShift = barPointWidth / 2;

        // cache the position of the bars
        BarsVerticalPosition barsPosition = getBarsPosition(dataWindow);
        int yZeroPos = coordinateSystem.yToDisplay(0);

        // Last draw's bars go back to the cache before the map is cleared, so they are reused
        // instead of reallocated.
        barsCache.releaseBars(bars);
        bars.clear();

        DisplayPoints points = null;
        
        // draw the bars for each data set
        for (int i = 0; i < dataSource.getDataSetsCount(); i++) {
            DataSet ds = dataSource.getDataSet(i);

            if (!ds.isVisible()) continue;
            
            IndexRange xRange = ds.getIndexWindow(dataWindow, true, indexWindow).getXRange();
            if (!xRange.isDefined())
                continue;
            
            points = Cache.getDisplayPoints(xRange.getLength());
            points = coordinateSystem.toDisplay(ds, xRange, points);

            Style defaultStyle = getStyle(i);
            
            // if the bar is too small, don't set stroke to it
            if (barWidth <= 3) {
                // Style is copied so switching the stroke off for narrow bars does not change the
                // shared data set style.
                defaultStyle = defaultStyle.copy();
                defaultStyle.setStrokeOn(false);
            }

            Map<Integer, Bar> dsBars = new HashMap<Integer, Bar>(points.getXValues().length);

            if (barsPosition == BarsVerticalPosition.UP_DOWN)
                positionUpDownBars(g2, points, barWidth, xShift, yZeroPos, dsBars);
            else if (barsPosition == BarsVerticalPosition.UP)
                positionUpBars(g2, points, barWidth, xShift, plotRect, dsBars);
            else
                positionDownBars(g2, points, barWidth, xShift, plotRect, dsBars);
            
            drawBars(g2, dsBars.values().iterator(), defaultStyle, ds);
            
            Cache.release(points);

            // Only visible, in-range data sets advance the shift, keeping bars adjacent without
            // gaps for skipped sets.
            xShift -= barWidth;

            bars.put(ds, dsBars);
        }
        
        g2.setClip(clipRect);
    }

    private int getVisibleDataSetCount(DataSource dataSource) {
        int dsCnt = dataSource.getDataSetsCount();
        int result = 0;
        for (int i = 0; i < dsCnt; i++)
            if (dataSource.getDataSet(i).isVisible())
                result++;
        return result;
    }

    @Override
    protected int getZoomLimitCoefficient() {
        return 1000;
    }

    /**
     * Returns the bars position.
     * 
     * @param dataWindow
     *            the data window
     * @return the bars position
     */
    private BarsVerticalPosition getBarsPosition(DataWindow dataWindow) {
        DataRange yRange = dataWindow.getYRange();

        // Window containing zero gives bars hanging from y = 0; all-positive grows from the bottom
        // edge, all-negative from the top edge.
        if (yRange.contains(0))
            return BarsVerticalPosition.UP_DOWN;

        if (yRange.getMin() > 0)
            return BarsVerticalPosition.UP;

        return BarsVerticalPosition.DOWN;
    }

    /**
     * Positions the data point in up-down position.
     * 
     * @param g2
     *            the graphics context
     * @param points
     *            the display points
     * @param barWidth
     *            the bar width
     * @param xShift
     *            the bar shift
     * @param yZeroPos
     *            the <code>y = 0</code> position
     * @param dsBars
     *            a list to be filled out with computed bars
     */
    private void positionUpDownBars(final Graphics2D g2,
            final DisplayPoints points, final int barWidth, final int xShift, 
            final int yZeroPos, final Map<Integer, Bar> dsBars) {
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        int firstIndex = points.getIndexRange().getMin();

        for (int i = 0; i < xPoints.length; i++) {
            // Points with y equal to Integer.MIN_VALUE are skipped and get no bar, so they cannot
            // be picked.
            if (yPoints[i] == Integer.MIN_VALUE) continue;
            
            Bar bar = barsCache.getBar(
                    xPoints[i] - xShift,
                    yPoints[i] < yZeroPos ? yPoints[i] : yZeroPos,
                    barWidth,
                    Math.abs(yZeroPos - yPoints[i]),
                    firstIndex + i);
            dsBars.put(firstIndex + i, bar);
        }
    }

    /**
     * Positions the data points in up position.
     * 
     * @param g2
     *            the graphics context
     * @param points
     *            the display points
     * @param barWidth
     *            the bar width
     * @param xShift
     *            the bar shift
     * @param rect
     *            the plot rectangle
     * @param dsBars
     *            a list to be filled out with computed bars
     */
    private void positionUpBars(final Graphics2D g2,
            final DisplayPoints points, final int barWidth, final int xShift, 
            final Rectangle rect, final Map<Integer, Bar> dsBars) {
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        int firstIndex = points.getIndexRange().getMin();
        
        for (int i = 0; i < xPoints.length; i++) {
            Bar bar = barsCache.getBar(
                    xPoints[i] - xShift,
                    yPoints[i],
                    barWidth,
                    rect.height + rect.y - yPoints[i],
                    firstIndex + i);
            dsBars.put(firstIndex + i, bar);
        }
    }

    /**
     * Positions the data points in down position.
     * 
     * @param g2
     *            the graphics context
     * @param points
     *            the display points
     * @param barWidth
     *            the bar width
     * @param xShift
     *            the bar shift
     * @param rect
     *            the plot rectangle
     * @param dsBars
     *            a list to be filled out with computed bars
     */
    private void positionDownBars(final Graphics2D g2,
            final DisplayPoints points, final int barWidth, final int xShift, 
            final Rectangle rect, final Map<Integer, Bar> dsBars) {
        int[] xPoints = points.getXValues();
        int[] yPoints = points.getYValues();
        int firstIndex = points.getIndexRange().getMin();
        
        for (int i = 0; i < xPoints.length; i++) {
            Bar bar = barsCache.getBar(
                    xPoints[i] - xShift,
                    rect.y, 
                    barWidth,
                    yPoints[i] - rect.y,
                    firstIndex + i);
            dsBars.put(firstIndex + i, bar);
        }
    }

    /**
     * Draws the bars using rendering hints.
     * 
     * @param g2
     *            the graphics context
     * @param barsIterator
     *            the iterator over the bars to be drawn
     * @param defaultStyle
     *            the default data set style
     * @param dataSet
     *            the current data set
     */
    private void drawBars(final Graphics2D g2, 
            final Iterator<Bar> barsIterator,
            final Style defaultStyle, 
            final DataSet dataSet) {
        Style style;
        
        Bar bar;
        
        if (!containsRenderingHintForDataSet(dataSet)) {
            while (barsIterator.hasNext()) {
                // Every bar in the iterator is styled and drawn; with a hint returning null the
                // bar is drawn nowhere and its bounds are zeroed so it cannot be picked.
                bar = barsIterator.next();
                bar.style = defaultStyle;
                bar.draw(g2);
            }
        } else {
            if (containsRenderingHintForDataPoints(dataSet)) {
                while (barsIterator.hasNext()) {
                    bar = barsIterator.next();
                    RenderingHint pointHint = getRenderingHint(
                            dataSet,
                            bar.dataPointIndex);

                    if (pointHint != null) {
                        // Hints receive a display point at the bar's top centre with the bar's
                        // bounds, matching what getDisplayPoint reports.
                        int xCoord = bar.bounds.x + bar.bounds.width / 2;
                        int yCoord = bar.bounds.y;
                        DisplayPoint displayPoint = new DisplayPoint(this, 
                                dataSet, 
                                bar.dataPointIndex, 
                                xCoord, 
                                yCoord);
                        displayPoint.setBounds(bar.bounds);
                        style = pointHint.getStyle(displayPoint, defaultStyle);
                    } else
                        style = defaultStyle;

                    bar.style = style;

                    if (style != null)
                        bar.draw(g2);
                    else
                        bar.bounds.setBounds(0, 0, 0, 0);
                }
            } else {
                RenderingHint dataSetHint = getRenderingHint(dataSet);
                while (barsIterator.hasNext()) {
                    bar = barsIterator.next();
                    int xCoord = bar.bounds.x + bar.bounds.width / 2;
                    int yCoord = bar.bounds.y;
                    DisplayPoint displayPoint = new DisplayPoint(this, 
                            dataSet, 
                            bar.dataPointIndex, 
                            xCoord, 
                            yCoord);
                    displayPoint.setBounds(bar.bounds);
                    style = dataSetHint.getStyle(displayPoint, defaultStyle);
                    
                    bar.style = style;
                    
                    if (style != null) {
                        bar.draw(g2);
                    } else
                        bar.bounds.setBounds(0,0,0,0);
                }
            }
        }
    }

    /**
     * A drawn bar: its bounds, style and data point index.
     */
    private static class Bar {
        private Style style;
        private final Rectangle bounds;
        private int dataPointIndex = 0;

        private Bar() {
            bounds = new Rectangle();
        }
        
        private Bar(Rectangle bounds, int dataPointIndex) {
            this.bounds = bounds;
            this.dataPointIndex = dataPointIndex;
        }

        private void draw(Graphics2D g2) {
            style.renderRect(g2, bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    /**
     * This represents a bars cache. 
     * 
     * Bars released from the previous drawing are kept here and reused
     * for the next one.
     */
    private class BarsCache {
        /**
         * Bars are taken from the head of the list; order does not matter since every field is
         * reset in getBar.
         */
        private final List<Bar> barsQueue = new LinkedList<Bar>(); 
        
        /**
         * Returns a cached bar. If none, create a new one.
         * 
         * @param x Bar x position.
         * @param y Bar y position.
         * @param w Bar width.
         * @param h Bar height.
         * @param i Bar pos in the data set
         * @return Cached bar
         */
        Bar getBar(int x, int y, int w, int h, int i) {
            Bar b = getCachedBar();
            if (b == null) {
                b = new Bar();
            }
            // All fields but style are reset here; style is assigned when the bar is drawn.
            b.bounds.setBounds(x, y, w, h);
            b.dataPointIndex = i;
            return b;
        }

        void releaseBars(Map<DataSet, Map<Integer, Bar>> bars) {
            Iterator<Map<Integer, Bar>> i = bars.values().iterator();
            
            while (i.hasNext()) {
                barsQueue.addAll(i.next().values());
            }
        }
        
        /**
         * Returns a cashed bar or null if none.
         * 
         * @return a cashed bar or null if none
         */
        private Bar getCachedBar() {
            if (barsQueue.size() == 0)
                return null;
            Bar b = barsQueue.get(0);
            barsQueue.remove(0);
            return b;
        }
    }
}
