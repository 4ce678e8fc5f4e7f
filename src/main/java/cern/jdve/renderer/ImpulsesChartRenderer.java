package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoint;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * ImpulsesChartRenderer features a chart with impulses (lines from X axis
 * to Y value).
 *
 */
public class ImpulsesChartRenderer extends ChartRenderer {

    /**
     * Returns a DisplayPoint corresponding to the given DataPoint.
     * Its boundaries are a vertical line from top to the bottom of the impulse
     * (point's X value is the same for both the top and the bottom of the impulse).
     *
     * @param dataPoint a data point
     * @return a DisplayPoint corresponding to the given DataPoint
     */
    @Override
	public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint dp = super.getDisplayPoint(dataPoint);
        Point p = getCoordinateSystem().toDisplay(dp);
        dp.setCoords(p.x, p.y);
        int yZeroPos = getCoordinateSystem().yToDisplay(0.0);
        // Screen y grows downwards, so when zero is lower on screen than the point the impulse
        // runs from p.y down to zero; otherwise the value is negative and the rectangle starts at
        // zero. Width 0 keeps the bounds a vertical line.
        if (yZeroPos > p.y) {
            dp.setBounds(new Rectangle(p.x, p.y, 0, yZeroPos - p.y));
        } else {
            dp.setBounds(new Rectangle(p.x, yZeroPos, 0, p.y - yZeroPos));
        }
        return dp;
    }
    /**
     * Draws a single legend symbol.
     */
    @Override
	protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        int[] xPoints = new int[] {2, width - 2};
        int[] yPoints = new int[] {height / 2, height / 2};
        style.drawPolyline(g2, xPoints, yPoints);
    }

    /**
     * Draws all the impulses specified by the xPoints and yPoints arrays.
     */
    @Override
	protected void draw(Graphics2D g2, int[] xPoints, int[] yPoints, Style style) {
        int yZeroPos = getCoordinateSystem().yToDisplay(0.0);
        for (int i = 0; i < xPoints.length; ++i) {
        	style.drawLine(g2, xPoints[i], yZeroPos, xPoints[i], yPoints[i]);
        }
    }

    @Override
	public DataRange getXRange(DataRange dataRange) {
        dataRange = super.getXRange(dataRange);
        if (dataRange.isDefined()) {
            Style[] styles = getStyles();
            float strokeSize = 0;
            for (int i = 0; i < styles.length; ++i) {
                // Assumes every style uses a BasicStroke; another Stroke type throws
                // ClassCastException here.
                BasicStroke stroke = (BasicStroke) styles[i].getStroke();
                strokeSize = Math.max(strokeSize, stroke.getLineWidth());
            }
            double sizeInDataSpace = 0;
            // Pixel to data conversion needs a defined X axis range; without one no padding is
            // added.
            if (getChart().getXAxis().getRange().isDefined()) {
                //convert strokeSize which is in pixels into dataSpace
                sizeInDataSpace = getCoordinateSystem().xToData((int) Math.ceil(strokeSize), false) -
                    getCoordinateSystem().xToData(0, false);
            }
            // The range is widened by the widest stroke on both sides so the outermost impulses
            // are not cut in half at the plot edges.
            dataRange.expand(2 * sizeInDataSpace);
            return dataRange;
        } else {
            return dataRange;
        }
    }

    @Override
	protected boolean requiresClipping() {
        // Impulses reach down to the zero line, which may lie outside the plot, so they are drawn
        // unclipped.
        return false;
    }

    /**
     * Draws only one impulse.
     */
    @Override
	protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
        int yZeroPos = getCoordinateSystem().yToDisplay(0.0);
        style.drawLine(g2, x, yZeroPos, x, y);
    }


}
