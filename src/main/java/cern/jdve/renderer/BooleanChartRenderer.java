/*
 * Draws each data set as a step line and places data labels on that line. The data-set-level draw
 * turns each data set's visible index range into pooled display points, hands them to the
 * step-line draw with that set's style and vertical offset, and then releases the points back to
 * the cache. Data set i is raised by the display distance between y = 0 and y = 2i, so its line
 * sits two data units above the previous set's. The same offset is applied in adjustDisplayPoint,
 * which keeps display points for picking and labels on the drawn lines.
 */
package cern.jdve.renderer;

import cern.jdve.Cache;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.IndexRange;
import cern.jdve.utils.IndexWindow;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The boolean chart renderer. 
 * 
 * The chart draws the values of each data set as a step line.
 * Each data set is shifted by two rows in the chart's plot port.
 */
public class BooleanChartRenderer extends ChartRenderer {

    /** The current index window. */
    private IndexWindow indexWindow;
    
    /** The current data window. */
    private DataWindow dataWindow;
    
    @Override
    public Point computeDataAnnotationLocation(
            DisplayPoint point, Dimension size) {
        // The label goes halfway along the horizontal run to the next point; the last point has no
        // next point, so its x offset stays 0.
        int xOffset = 0;
        int yOffset = 0;

        int index = point.getIndex();
        DataSet ds = point.getDataSet();
        if (index < ds.getDataCount() - 1) {
            DisplayPoint nextPoint = getDisplayPoint(new DataPoint(ds, index + 1));
            xOffset = (nextPoint.getXCoord() - point.getXCoord()) / 2;
        }
        
        // With a label height of 10, yOffset is 8. For y > 0 it becomes -9, so the label sits 9
        // pixels below the point; otherwise it sits 8 pixels above.
        if (getDataLabelLayout() == OUTSIDE_LABEL_LAYOUT) {
            yOffset = size.height / 2 + 3;
            if (point.getY() > 0)
                yOffset = -yOffset - 1;
        }
        return new Point(point.getXCoord() + xOffset, 
                point.getYCoord() - yOffset);
    }

    @Override
    public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
        DisplayPoint dp = super.getDisplayPoint(dataPoint);
        // Bounds have zero size, so a pick can only land on a point by distance, never by
        // containment.
        Point p = getCoordinateSystem().toDisplay(dp);
        dp.setCoords(p.x, p.y);
        dp.setBounds(new Rectangle(p.x, p.y, 0, 0));
        adjustDisplayPoint(dp);
        return dp;
    }

    @Override
    public String computeDataLabel(final DisplayPoint point) {
        // Case X_VALUE_LABEL shows x, case XY_VALUE_LABEL shows (x;level), case DATA_LABEL the data
        // set's own label; any other value shows only the level, 1 for y > 0 else 0.
        switch (point.getRenderer().getDataLabelling()) {
        case X_VALUE_LABEL:
            return "" + point.getX();
        case XY_VALUE_LABEL:
            StringBuilder builder = new StringBuilder(); 
            builder.append("(").append(point.getX()).append(";");
            String y = point.getY() > 0 ? "1" : "0";
            builder.append(y).append(")");
            return builder.toString();
        case DATA_LABEL:
            return point.getDataSet().getDataLabel(point.getIndex());
        default:
                return point.getY() > 0 ? "1" : "0";
        }
    }

    @Override
    protected void adjustDisplayPoint(DisplayPoint point) {
        // Uses the set's index in the data source, matching the i * 2 offset used when drawing, so
        // points land on the line as drawn.
        int yShift = getCoordinateSystem().yToDisplay(0) - 
            getCoordinateSystem().yToDisplay(getDataSource().
                    getDataSetIndex(point.getDataSet()) * 2);
        point.setCoords(point.getXCoord(), point.getYCoord() - yShift);
    }
    
    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, 
            Style style) {
        // Six vertices draw one pulse: low, rising at a third of the width, high, then falling at
        // two thirds.
        int[] xPoints = {1, width / 3, width / 3, width * 2 / 3, width * 2 / 3, width - 1};
        int[] yPoints = {height - 3, height - 3, 3, 3, height - 3, height - 3};
        style.drawPolyline(g2, xPoints, yPoints);
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem coordinateSystem) {
        // The previous window is passed back in, so the coordinate system can reuse it.
        dataWindow = coordinateSystem.getVisibleDataWindow(dataWindow);
        if (!dataWindow.isDefined()) return;

        DisplayPoints points = null;

        int dataSetCount = dataSource.getDataSetsCount();
        
        // Each data set gets its own row offset, and the style is looked up by its index.
        for (int i = 0; i < dataSetCount; i++) {
            DataSet ds = dataSource.getDataSet(i);

            IndexRange xRange = ds.getIndexWindow(dataWindow, true, indexWindow).getXRange();
            if (!xRange.isDefined()) continue;

            points = Cache.getDisplayPoints(xRange.getLength());

            points = coordinateSystem.toDisplay(ds, xRange, points);

            draw(g2, points, getStyle(i), 
                    coordinateSystem.yToDisplay(0) - coordinateSystem.yToDisplay(i * 2));
            
            Cache.release(points);
        }
    }

    protected void draw(Graphics2D g2, DisplayPoints points,
            Style defaultStyle, int yShift) {
        int[] xValues = points.getXValues();
        int[] yValues = points.getYValues();
        
        // For n points the line needs 2n - 1 vertices. Points (10,50) and (20,30) give (10,50),
        // (20,50), (20,30): the level holds until the next x, then jumps.
        int[] stepXValues = new int[xValues.length * 2 - 1];
        int[] stepYValues = new int[stepXValues.length];

        for (int i = 0; i < xValues.length; i++) {
            // feed starting points for each level change
            stepXValues[i * 2] = xValues[i];
            stepYValues[i * 2] = yValues[i] - yShift;

            // add new point in case of level move
            if (i < xValues.length - 1) {
                stepXValues[i * 2 + 1] = xValues[i + 1];
                stepYValues[i * 2 + 1] = yValues[i] - yShift;
            }
        }
        defaultStyle.drawPolyline(g2, stepXValues, stepYValues);
    }
}
