package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Chart renderer that draws data using lines that look like stairs. This class
 * implements the necessary methods.
 *
 *
 */
public class StairsChartRenderer extends ChartRenderer {
	/**
	 * Overrides the default implementation to adjust the x location.
	 *
	 * @see ChartRenderer#computeDataAnnotationLocation(DisplayPoint, Dimension)
	 */
	@Override
  public Point computeDataAnnotationLocation(DisplayPoint point, Dimension size) {
		int y = 0;
		int x = 0;
		int index = point.getIndex();
		DataSet ds = point.getDataSet();

		// The last point has no successor, so its annotation keeps no x offset.
		if (index < ds.getDataCount() - 1) {
			DisplayPoint nextPoint = getDisplayPoint(new DataPoint(ds, index + 1));
			// Shifts the annotation to the middle of the horizontal step, e.g. x 100 and next x
			// 140 give an offset of 20.
			x = (nextPoint.getXCoord() - point.getXCoord()) / 2;
		}
		if (this.getDataLabelLayout() == OUTSIDE_LABEL_LAYOUT) {
			y = (size.height / 2) + 3;
		}
		return new Point(point.getXCoord() + x, point.getYCoord() - y);
	}

	/**
	 * Overrides the default implementation to translate the real world
	 * coordinates into pixel coordinates.
	 *
	 * @see ChartRenderer#getDisplayPoint(DataPoint)
	 */
	@Override
  public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
		DisplayPoint dp = super.getDisplayPoint(dataPoint);
		// The coordinates from the parent are replaced by the coordinate system's pixel position,
		// and the bounds collapse to a zero-size rectangle at that pixel.
		Point p = getCoordinateSystem().toDisplay(dp);
		dp.setCoords(p.x, p.y);
		dp.setBounds(new Rectangle(p.x, p.y, 0, 0));
		return dp;
	}

	/**
	 * Draws a line to represent the style
	 *
	 * @see ChartRenderer#drawLegendSymbol(Graphics2D, int, int, Style)
	 */
	@Override
  protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
		// Inset by 2 pixels on each side and centred vertically in the legend cell.
		int xPoints[] = { 2, width - 2 };
		int yPoints[] = { height / 2, height / 2 };
		style.drawPolyline(g2, xPoints, yPoints);
	}

	/**
	 * Draws the line onscreen.
	 */
	@Override
  protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle,
			DataSet dataSet) {
		int[] xValues = points.getXValues();
		int[] yValues = points.getYValues();
		if (xValues.length <= 0) {
			return;
		}
		// Each point but the last adds a corner point, so n points give 2n - 1 vertices; for 3
		// points that is 5 vertices.
		int[] stepXValues = new int[xValues.length * 2 - 1];
		int[] stepYValues = new int[stepXValues.length];

		for (int i = 0; i < xValues.length; i++) {
			stepXValues[i * 2] = xValues[i];
			stepYValues[i * 2] = yValues[i];
			if (i < xValues.length - 1) {
				// The corner keeps the previous y at the next x, giving a horizontal run followed
				// by a vertical rise.
				stepXValues[i * 2 + 1] = xValues[i + 1];
				stepYValues[i * 2 + 1] = yValues[i];
			}
		}
		defaultStyle.drawPolyline(g2, stepXValues, stepYValues);
	}
}
