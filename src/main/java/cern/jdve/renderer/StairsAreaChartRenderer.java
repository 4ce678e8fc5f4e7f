package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Chart renderer that draws data as stairs, like {@link StairsChartRenderer},
 * and fills the area under the stairs with the fill colour of the data set's style.
 * The area reaches down (or up) to the y = 0 line when it is visible, otherwise
 * to the plot edge nearest the data.
 * <p>
 * Data sets are painted from the last to the first, so the area of the first
 * data set lies on top; with a translucent fill colour the areas behind it
 * show through.
 */
public class StairsAreaChartRenderer extends ChartRenderer {

    /** The current data window. */
    private DataWindow dataWindow;

    /** The current index window. */
    private IndexWindow indexWindow;

    /**
     * Overrides the default implementation to translate the real world
     * coordinates into pixel coordinates.
     *
     * @see ChartRenderer#getDisplayPoint(DataPoint)
     */
    @Override
    public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint dp = super.getDisplayPoint(dataPoint);
        Point p = getCoordinateSystem().toDisplay(dp);
        dp.setCoords(p.x, p.y);
        // The bounds have zero size at the point, as no marker area is drawn around it.
        dp.setBounds(new Rectangle(p.x, p.y, 0, 0));
        return dp;
    }

    /**
     * Draws a filled rectangle to represent the style.
     *
     * @see ChartRenderer#drawLegendSymbol(Graphics2D, int, int, Style)
     */
    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // The symbol is inset by 3 pixels on each side of the legend cell.
        style.renderRect(g2, 3, 3, width - 6, height - 6);
    }

    /**
     * Draws the visible points of every visible data set, the last data set first.
     */
    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        if (!dataWindow.isDefined()) {
            return;
        }

        // The areas may reach the plot edges or the zero line outside the plot, so the drawing is
        // clipped to the plot; the caller's clip is restored at the end.
        Shape clip = g2.getClip();
        // The plot rectangle is intersected with the caller's clip, not put in its place.
        g2.clip(getPlotRect());

        DataSet[] dataSets = dataSource.getDataSets();
        for (int i = dataSets.length - 1; i >= 0; i--) {
            DataSet ds = dataSets[i];
            // Holding the lock keeps other code that locks the data set from changing it between
            // the count check and the conversion.
            synchronized (ds) {
                if (!PropertyUtils.getBoolean(ds.getProperty("visible"), true) || (ds.getDataCount() == 0)) {
                    continue;
                }
                indexWindow = ds.getIndexWindow(dataWindow, true, indexWindow);
                IndexRange xRange = indexWindow.getXRange();
                if (!xRange.isDefined()) {
                    continue;
                }
                DisplayPoints points = Cache.getDisplayPoints(xRange.getLength());
                points = coordinateSystem.toDisplay(ds, xRange, points);
                draw(g2, points, getStyleForDataSet(ds), ds);
                // The buffer goes back to the cache only after drawing, because draw reads its
                // arrays.
                Cache.release(points);
            }
        }

        g2.setClip(clip);
    }

    /**
     * Fills the area under the stairs and draws the stairs over it.
     */
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {
        int[] xValues = points.getXValues();
        int[] yValues = points.getYValues();
        // Empty point arrays draw nothing; the array sizes below would not fit them.
        if (xValues.length <= 0) {
            return;
        }
        // The stairs take 2n - 1 vertices, as in StairsChartRenderer; the two extra slots hold
        // the corners that close the area along the baseline.
        int stepsCount = xValues.length * 2 - 1;
        // For example, 3 points give 5 stair vertices plus the 2 closing corners, i.e. 7 slots.
        int[] areaXValues = new int[stepsCount + 2];
        int[] areaYValues = new int[stepsCount + 2];

        for (int i = 0; i < xValues.length; i++) {
            areaXValues[i * 2] = xValues[i];
            areaYValues[i * 2] = yValues[i];
            // The last point has no following x, so it gets no corner.
            if (i < xValues.length - 1) {
                // The corner keeps the current y up to the next x.
                areaXValues[i * 2 + 1] = xValues[i + 1];
                areaYValues[i * 2 + 1] = yValues[i];
            }
        }

        // Same baseline as AreaChartRenderer: the y = 0 line when visible, else the top edge for
        // negative data and the bottom edge for positive data.
        int baseline;
        Rectangle plotRect = getPlotRect();
        DataRange yRange = dataWindow.getYRange();
        // A range that includes 0 puts the baseline on the zero line, which may lie at a plot
        // edge.
        if (yRange.contains(0)) {
            baseline = getCoordinateSystem().yToDisplay(0);
        } else if (yRange.getMax() < 0) {
            baseline = plotRect.y;
        } else {
            baseline = plotRect.y + plotRect.height;
        }
        // Closing runs from the last x back to the first x along the baseline.
        areaXValues[stepsCount] = xValues[xValues.length - 1];
        areaYValues[stepsCount] = baseline;
        areaXValues[stepsCount + 1] = xValues[0];
        areaYValues[stepsCount + 1] = baseline;

        // The fill is painted before the stairs so the line stays on top of the area.
        defaultStyle.fillPolygon(g2, areaXValues, areaYValues);
        // Only the first stepsCount vertices are drawn, so the closing edges along the baseline
        // get no line.
        defaultStyle.drawPolyline(g2, areaXValues, areaYValues, stepsCount);
    }
}
