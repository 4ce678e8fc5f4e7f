package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * The differential area chart renderer. Fills the area between the first two
 * data sets of its data source: where the first data set lies above the second
 * the area takes the fill colour of the first data set's style, where the second
 * lies above it takes the fill colour of the second data set's style.
 * The lines of all data sets are drawn over the area as by
 * {@link PolylineChartRenderer}, each with its own style.
 */
public class DiffAreaChartRenderer extends PolylineChartRenderer {

    /** The current data window. */
    private DataWindow dataWindow;

    /** The current index window. */
    private IndexWindow indexWindow;

    /**
     * Creates a differential area renderer which draws the data sets as lines
     * without markers.
     */
    public DiffAreaChartRenderer() {
        super();
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // The symbol is inset by 3 pixels on each side, so a 20 x 12 legend cell gives a 14 x 6
        // rectangle at (3, 3).
        style.renderRect(g2, 3, 3, width - 6, height - 6);
    }

    /**
     * Fills the difference area of the first two data sets, then draws the lines.
     */
    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        // When the visible window is undefined nothing is drawn, not even the lines of the data
        // sets.
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        if (!dataWindow.isDefined()) {
            return;
        }
        // With fewer than two data sets there is no difference to fill, only lines.
        if (dataSource.getDataSetsCount() >= 2) {
            DataSet ds0 = dataSource.getDataSet(0);
            DataSet ds1 = dataSource.getDataSet(1);
            int[][] curve0 = getVisibleCurve(ds0, coordinateSystem);
            int[][] curve1 = getVisibleCurve(ds1, coordinateSystem);
            if ((curve0 != null) && (curve1 != null)) {
                fillDifference(g2, curve0, curve1, getStyleForDataSet(ds0), getStyleForDataSet(ds1));
            }
        }
        // The lines are drawn after the area so they stay on top of it.
        super.draw(g2, dataSource, coordinateSystem);
    }

    /**
     * Returns the display coordinates of the visible points of the data set,
     * x values first; <code>null</code> if the data set is hidden or has no
     * visible point.
     */
    private int[][] getVisibleCurve(DataSet ds, CoordinateSystem coordinateSystem) {
        // Holding the data set's lock keeps other code that locks it from changing the data
        // between the count check and the conversion.
        synchronized (ds) {
            if (!PropertyUtils.getBoolean(ds.getProperty("visible"), true) || (ds.getDataCount() == 0)) {
                return null;
            }
            // The index window field is filled again for each data set, so it is only valid until
            // the next call.
            indexWindow = ds.getIndexWindow(dataWindow, true, indexWindow);
            IndexRange xRange = indexWindow.getXRange();
            if (!xRange.isDefined()) {
                return null;
            }
            DisplayPoints points = Cache.getDisplayPoints(xRange.getLength());
            points = coordinateSystem.toDisplay(ds, xRange, points);
            // Copies are kept because the cached buffer goes back to the cache at once.
            int[][] curve = new int[][] { points.getXValues().clone(), points.getYValues().clone() };
            Cache.release(points);
            return curve;
        }
    }

    /**
     * Fills the area between the two curves: the part where a curve is the upper
     * one gets that curve's fill colour.
     */
    private void fillDifference(Graphics2D g2, int[][] curve0, int[][] curve1, Style style0, Style style1) {
        // The polygon has n0 + n1 vertices, e.g. 3 and 4 visible points give 7.
        int n0 = curve0[0].length;
        int n1 = curve1[0].length;
        // The polygon runs along the first curve and back along the second one, enclosing the
        // area between them.
        int[] xValues = new int[n0 + n1];
        int[] yValues = new int[n0 + n1];
        System.arraycopy(curve0[0], 0, xValues, 0, n0);
        System.arraycopy(curve0[1], 0, yValues, 0, n0);
        // The second curve is added in reverse order so that the outline runs back from its last x
        // to its first x.
        for (int i = 0; i < n1; i++) {
            xValues[n0 + i] = curve1[0][n1 - 1 - i];
            yValues[n0 + i] = curve1[1][n1 - 1 - i];
        }

        Rectangle plotRect = getPlotRect();
        Shape clip = g2.getClip();
        // Clipped to the region below the first curve, the area keeps only the parts where the
        // first curve is above the second one; likewise for the second curve.
        g2.clip(plotRect);
        g2.clip(getRegionBelow(curve0, plotRect));
        style0.fillPolygon(g2, xValues, yValues);
        // The clip is restored before the second fill. Otherwise the two "below" regions would
        // intersect, and only the part below both curves would be left.
        g2.setClip(clip);

        g2.clip(plotRect);
        g2.clip(getRegionBelow(curve1, plotRect));
        style1.fillPolygon(g2, xValues, yValues);
        g2.setClip(clip);
    }

    /**
     * Returns the region between the curve and a line below both the curve
     * and the plot.
     */
    private static Polygon getRegionBelow(int[][] curve, Rectangle plotRect) {
        int n = curve[0].length;
        // Display y grows downwards, so the bottom is the largest y of the curve and the plot.
        int bottom = plotRect.y + plotRect.height;
        for (int i = 0; i < n; i++) {
            bottom = Math.max(bottom, curve[1][i]);
        }
        // The closing edge lies one pixel below every curve point and the plot bottom, so the
        // region covers the whole plot height under the curve.
        bottom++;
        Polygon region = new Polygon(curve[0], curve[1], n);
        // These two corners close the region from the last x back to the first x along the bottom
        // line.
        region.addPoint(curve[0][n - 1], bottom);
        region.addPoint(curve[0][0], bottom);
        return region;
    }
}
