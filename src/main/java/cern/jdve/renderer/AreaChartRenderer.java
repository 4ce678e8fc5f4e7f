package cern.jdve.renderer;

import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.graphic.Marker;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The area chart renderer. Extends the <code>PolylineChartRenderer</code> with
 * polygon drawings for each data set.
 * 
 */
public class AreaChartRenderer extends PolylineChartRenderer {

    private DataWindow dataWindow;

    /**
     * Default constructor.
     */
    public AreaChartRenderer() {
        super();
    }

    /**
     * Creates a chart renderer with the given data point symbol.
     * 
     * @param symbol
     *            the data point symbol
     */
    public AreaChartRenderer(Marker symbol) {
        super(symbol);
    }

    /**
     * Creates a chart renderer with the given data point symbol and its size.
     * 
     * @param symbol
     *            the data point symbol
     * @param symbolSize
     *            the data point size
     */
    public AreaChartRenderer(Marker symbol, int symbolSize) {
        super(symbol, symbolSize);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height,
            Style style) {
        style.renderRect(g2, 3, 3, width - 6, height - 6);
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points,
            Style defaultStyle, DataSet dataSet) {
        Rectangle plotRect = getPlotRect();
        int[] xValues = points.getXValues();
        int[] yValues = points.getYValues();
        // Two extra slots hold the corners that close the polygon back along a baseline, so the
        // fill runs from the curve down or up to that baseline.
        int[] areaXValues = new int[xValues.length + 2];
        int[] areaYValues = new int[xValues.length + 2];
        System.arraycopy(xValues, 0, areaXValues, 0, xValues.length);
        System.arraycopy(yValues, 0, areaYValues, 0, xValues.length);

        DataRange yRange = getCoordinateSystem().getVisibleDataWindow(dataWindow)
                .getYRange();

        // With zero visible the fill closes on the y = 0 line; otherwise it closes on the plot
        // edge nearest the data, top when all values are negative and bottom when all are
        // positive.
        if (yRange.contains(0)) {
            int yZero = getCoordinateSystem().yToDisplay(0);

            // The closing points go last x first, then first x, so the outline runs right along
            // the curve and back left along the baseline without crossing itself.
            areaXValues[areaXValues.length - 2] = xValues[xValues.length - 1];
            areaYValues[areaXValues.length - 2] = yZero;
            areaXValues[areaXValues.length - 1] = xValues[0];
            areaYValues[areaYValues.length - 1] = yZero;
        } else
            if (yRange.getMax() < 0) {
            areaXValues[areaXValues.length - 2] = xValues[xValues.length - 1];
            areaYValues[areaXValues.length - 2] = plotRect.y;
            areaXValues[areaXValues.length - 1] = xValues[0];
            areaYValues[areaYValues.length - 1] = plotRect.y;
        } else {
            // data in range (0;+)
            areaXValues[areaXValues.length - 2] = xValues[xValues.length - 1];
            areaYValues[areaXValues.length - 2] = plotRect.y
                                                        + plotRect.height;
            areaXValues[areaXValues.length - 1] = xValues[0];
            areaYValues[areaYValues.length - 1] = plotRect.y
                                                        + plotRect.height;
        }

        // The fill is painted before the polyline so the line and markers stay on top of the area.
        defaultStyle.fillPolygon(g2, areaXValues, areaYValues);
        super.draw(g2, points, defaultStyle, dataSet);
    }

}
