package cern.jdve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.jdve.data.DefaultDataSet;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Several Y axes: each takes its range from its own renderers and maps it onto the whole plot.
 */
class YAxesTest {

    @Test
    void eachYAxisMapsItsOwnRangeOntoThePlot() {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("Small", new double[] {0, 10}, new double[] {0, 10}));
        // The new axis gets index 1, next to the chart's own axis 0.
        assertEquals(1, chart.addYAxis(true, true));
        ChartRenderer big = ChartRenderer.create(ChartRenderer.SCATTER);
        big.setDataSet(new DefaultDataSet("Big", new double[] {0, 10}, new double[] {100, 200}));
        chart.addRenderer(1, big);
        // There is no axis 2, so a renderer for it is refused.
        assertThrows(IllegalArgumentException.class, () -> chart.addRenderer(2, ChartRenderer.create(ChartRenderer.SCATTER)));
        TestCharts.paint(chart, 400, 300);

        // 10 % more than the data, each axis from its own renderers
        assertEquals(new DataRange(-0.5, 10.5), chart.getYAxis(0).getVisibleRange());
        // 100..200 spans 100, so 5 is added at each end, giving 95..205.
        assertEquals(new DataRange(95, 205), chart.getYAxis(1).getVisibleRange());
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs0 = chart.getCoordinateSystem(0), cs1 = chart.getCoordinateSystem(1);
        // The bottom of the plot shows the minimum of each axis.
        assertEquals(plot.y + plot.height, cs0.yToDisplay(-0.5), 1);
        assertEquals(plot.y + plot.height, cs1.yToDisplay(95), 1);
        assertEquals(plot.y, cs1.yToDisplay(205), 1);
        // 5 is the middle of -0.5..10.5, and 150 is the middle of 95..205, so both fall on the
        // same pixel.
        assertEquals(cs0.yToDisplay(5), cs1.yToDisplay(150), 1);
        // Display values are whole pixels, so the round trip is only good to about half a data
        // unit.
        assertEquals(150, cs1.yToData(cs1.yToDisplay(150), false), 0.5);

        // a zoom on axis 1 leaves axis 0 as it was
        chart.zoom(1, new DataWindow(new DataRange(0, 10), new DataRange(140, 160)));
        assertEquals(new DataRange(-0.5, 10.5), chart.getYAxis(0).getVisibleRange());
        // cs1 was taken before the zoom and answers for the new range only after this repaint.
        TestCharts.paint(chart, 400, 300);
        assertEquals(plot.y + plot.height, cs1.yToDisplay(140), 1);
        // 150 is also the middle of 140..160, so it stays level with 5 on axis 0.
        assertEquals(cs0.yToDisplay(5), cs1.yToDisplay(150), 1);

        // a new rendering type keeps each renderer on its own axis
        chart.setRenderingType(ChartRenderer.POLYLINE);
        assertEquals(1, chart.getRenderer(1).getYAxisIndex());
    }
}
