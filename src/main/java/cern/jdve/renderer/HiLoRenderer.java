package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.LegendItem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.IntervalDataSet;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * HiLoRenderer displays a range (interval) of values for
 * each point. It can use either {@link cern.jdve.data.IntervalDataSet} (which
 * includes data set for Y and deltas) or two data sets for HI and LO data.
 * Each range is drawn as a short vertical line, optionally with dashes
 * at its top and bottom.
 */
public class HiLoRenderer extends ChartRenderer {

    private int dashSize = 3;

    /**
     * Datawindow that was visible last time when rendering.
     */
    private DataWindow dataWindow;

    private IndexWindow indexWindow;

    /**
     * Creates a new default <code>HiLoRenderer</code> instance.
     */
    public HiLoRenderer() {
        this(3);
    }

    /**
     * Creates a <code>HiLoRenderer</code> instance whose dash size
     * is specified by the given argument.
     *
     * @param dashSize the size in horizontal direction of the dash
     * (drawn on the top and the bottom of the hilo bar)
     */
    public HiLoRenderer(int dashSize) {
        setDashSize(dashSize);
    }

    /**
     * Returns the size of the dash that is drawn
     * on the top and the bottom of the hilo-bar.
     *
     * @return the size of the dash
     */
    public final int getDashSize() {
        return dashSize;
    }

    /**
     * Sets the size of the dash that is drawn on the top and the
     * bottom of the hilo-bar.
     *
     * @param dashSize the size of the dash
     */
    public final void setDashSize(int dashSize) {
        AssertUtils.gtEqThanZero("dash size", dashSize);
        this.dashSize = dashSize;
    }

    /**
     * Actually renders the data with the specified graphics and coordinate system.
     *
     * @param g2 graphics
     * @param dataSource points which should be rendered;
     *   either one IntervalDataSet or two data sets must be provided; otherwise an
     *   IllegalArgumentException is thrown;
     *   if two data sets are specified, then number of data points in each must be the same
     * @param coordinateSystem coordinate system
     */
    @Override
	protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        //only visible part of the data set is drawn so transform data-space
        //coordinates into indexes:
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        // The visible window is fetched into the same field each call so the previous instance can
        // be reused; an undefined window means nothing is shown and no data set is touched.
        if (!dataWindow.isDefined()) {
            return ; //no data in the current coord. system's visible window
        }

        // False only for an empty source; wrong counts or types throw instead, so the casts below
        // can rely on this check having passed.
        if (!checkDataSets(dataSource) ) {
            return ;
        }

        // Only the first data set is turned into an index range; with two data sets the same range
        // is reused for the second, which is sound only because checkDataSets requires equal point
        // counts.
        IndexRange xRangeLo = dataSource.getDataSet(0).
            getIndexWindow(dataWindow, true, indexWindow).getXRange();

        if (!xRangeLo.isDefined()) {
            return ; //checkDataSets makes sure that both data sets have the same number of points
        }

        // One data set means it passed the IntervalDataSet check, so the cast cannot fail here.
        if (dataSource.getDataSetsCount() == 1) {
            drawUsingIntervalDataSet(g2, coordinateSystem, (IntervalDataSet) dataSource.getDataSet(0), xRangeLo);
        } else { //it is guaranteed that if the first step was passed, then DataSource contains two data sets
            // The first data set is passed as dsHi and the second as dsLo, although checkDataSets
            // names them lo and hi; the bar is a line between the two, so only which end gets
            // which name changes.
            drawUsingTwoDataSets(g2, coordinateSystem, dataSource.getDataSet(0), dataSource.getDataSet(1), xRangeLo);
        }
    }

    /**
     * Returns array of LegendItems.
     *
     * @return array of LegendItems.
     */
    @Override
	public LegendItem[] getLegendItems() {
        if ( (getDataSource() == null) || (getDataSource().getDataSetsCount() == 0) ) {
            return new LegendItem[0];
        }

        // Only one legend entry is produced, labelled after the first data set, even when two data
        // sets form one bar.
        LegendItem[] legendItems = new LegendItem[1];
        for (int i = 0; i < legendItems.length; ++i) {
            legendItems[i] = new ChartRenderer.LegendItemExt(getDataSource().getDataSet(0));
        }
        return legendItems;
    }

    /**
     * Returns display point corresponding to the given Data Point.
     * Display point bounds describes the whole bar of HiLo.
     *
     * @param dataPoint a Data Point
     * @return display point
     */
    @Override
	public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint point = super.getDisplayPoint(dataPoint);
        Rectangle bounds = point.getBounds();
        if (bounds == null) {
            bounds = new Rectangle();
        }
        Point p = getCoordinateSystem().toDisplay(dataPoint);
        if (getDataSource().getDataSetsCount() == 1) {
            IntervalDataSet ds = (IntervalDataSet) getDataSource().getDataSet(0);
            //convert delta values into pixels and set bounds:
            CoordinateSystem coordinateSystem = getCoordinateSystem();
            // Deltas are converted by their pixel distance from the display position of zero, so
            // they stay correct on axes whose origin is not at pixel 0; e.g. zero at y=200 and a
            // delta of 5 at y=150 gives 50 pixels.
            int ZERO = coordinateSystem.yToDisplay(0.0);
            int hiInPixels = ZERO - coordinateSystem.yToDisplay(ds.getHiDelta());
            int loInPixels = ZERO - coordinateSystem.yToDisplay(ds.getLoDelta());
            // Screen y grows downwards, so the top of the bar is p.y minus the hi extent and the
            // height spans both deltas.
            bounds.setBounds(p.x, p.y - hiInPixels, 1, hiInPixels + loInPixels);
        } else {
            // With two data sets the bounds are a one pixel high strip as wide as the dash,
            // centred on the point.
            bounds.setBounds(p.x - dashSize / 2, p.y, dashSize, 1);
        }
        point.setBounds(bounds);
        point.setCoords(p.x, p.y);
        return point;
    }

    /**
     * Draws a single legend symbol.
     */
    @Override
	protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
    	int x = width / 2;
        style.drawLine(g2, x, 1, x, height - 2);
        // Uses the same size threshold as drawPoint, but the legend dash is always 3 pixels wide
        // regardless of dashSize.
        if (dashSize > 2) {
            style.drawLine(g2, x - 1, 1, x + 1, 1);
            style.drawLine(g2, x - 1, height - 2, x + 1, height - 2);
        }
    }

    /**
     * Checks whether number and configuration of the data sets is valid and returns true
     * if yes; otherwise throws an IllegalArgumentException describing the problem.
     *
     * @return true if number and configuration of the data sets is valid
     */
    private boolean checkDataSets(DataSource dataSource) {
        // An empty source is not an error: draw simply renders nothing.
        if (dataSource.getDataSetsCount() == 0) {
            return false;
        }

        if (dataSource.getDataSetsCount() == 1) {
            if (!(dataSource.getDataSet(0) instanceof IntervalDataSet)) {
                throw new IllegalArgumentException("If only one data set is specified for HiLoRenderer -> " +
                    "it must be an instance of IntervalDataSet!");
            }
        } else if (dataSource.getDataSetsCount() == 2) {
            DataSet dsLo = dataSource.getDataSet(0);
            DataSet dsHi = dataSource.getDataSet(1);
            // Equal counts are required because both sets are indexed with the same range computed
            // from the first set.
            if (dsLo.getDataCount() != dsHi.getDataCount()) {
                throw new IllegalArgumentException("If two data sets are specified for HiLoRenderer -> " +
                    "they must have the same number of data points!");
            }
        } else {
            throw new IllegalArgumentException("HiLoRenderer uses either IntervalDataSet or two data sets! " +
                "Number of data sets: " + dataSource.getDataSetsCount());
        }
        return true;
    }

    /**
     * Draws hi-lo bars using IntervalDataSet.
     */
    private void drawUsingIntervalDataSet(Graphics2D g2, CoordinateSystem coordinateSystem,
        IntervalDataSet ds, IndexRange indexRange) {
        // Display point buffers come from a shared cache and must be released after drawing, or
        // the cache keeps handing out fresh arrays.
        DisplayPoints points = Cache.getDisplayPoints(indexRange.getLength());
        points = coordinateSystem.toDisplay(ds, indexRange, points);

        //convert delta values into pixels:
        int ZERO = coordinateSystem.yToDisplay(0.0);
        int hiInPixels = ZERO - coordinateSystem.yToDisplay(ds.getHiDelta());
        int loInPixels = ZERO - coordinateSystem.yToDisplay(ds.getLoDelta());

        int[] xValues = points.getXValues();
        int[] yValues = points.getYValues();
        Style style = getStyle(0);
        for (int i = 0; i < xValues.length; ++i) {
            // The lo end is below the point on screen (larger y) and the hi end above, since
            // screen y grows downwards.
            drawPoint(g2, xValues[i], yValues[i] + loInPixels, yValues[i] - hiInPixels, style);
        }
        Cache.release(points);
    }

    /**
     * Draw a hi-lo bar using two data sets.
     */
    private void drawUsingTwoDataSets(Graphics2D g2, CoordinateSystem coordinateSystem,
                                      DataSet dsHi, DataSet dsLo, IndexRange indexRange) {
        DisplayPoints loPoints = Cache.getDisplayPoints(indexRange.getLength());
        loPoints = coordinateSystem.toDisplay(dsLo, indexRange, loPoints);

        DisplayPoints hiPoints = Cache.getDisplayPoints(indexRange.getLength());
        hiPoints = coordinateSystem.toDisplay(dsHi, indexRange, hiPoints);

        //draw the chart:
        int[] xValues = loPoints.getXValues();
        int[] yLoValues = loPoints.getYValues();
        int[] yHiValues = hiPoints.getYValues();

        Style style = getStyle(0);
        for (int i = 0; i < xValues.length; ++i) {
            drawPoint(g2, xValues[i], yLoValues[i], yHiValues[i], style);
        }

        Cache.release(loPoints);
        Cache.release(hiPoints);
    }

    /**
     * Draws one hilo bar.
     */
    private void drawPoint(Graphics2D g2, int x, int yLo, int yHi, Style style) {
    	style.drawLine(g2, x, yLo, x, yHi);
        // Dash half width uses integer division, so sizes 3 and 4 both give a dash 1 pixel either
        // side, e.g. 3/2 = 1.
        if (dashSize > 2) { //dash is drawn only if its size is big enough to be visible
            style.drawLine(g2, x - dashSize / 2, yLo, x + dashSize / 2, yLo);
            style.drawLine(g2, x - dashSize / 2, yHi, x + dashSize / 2, yHi);
        }
    }

}
