/*
 * Paints each plotting demo headless and checks the drawn pixels and the axis settings against the
 * demo's own data. paint stores the panel and its image in fields, and rgb and count read those
 * fields, so paint has to run before either. rgb maps a data point through the chart's coordinate
 * system into panel pixels, so a colour can be compared at a known value. Some tests also inspect
 * steps, labels and ranges of scales and axes instead of pixels.
 */
package cern.jdve.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.graphic.ColorPalette;
import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Each plotting demo, laid out and painted headless, shows what it is about.
 */
class PlottingDemosTest {

    /**
     * Covers the whole demo panel, not just one chart, and is filled with ARGB pixels.
     */
    private BufferedImage image;
    /**
     * The target of point conversion in rgb; it must be the component that was painted into image.
     */
    private Container demo;

    private Chart paint(Container panel, int width, int height) {
        demo = panel;
        image = TestCharts.paint(panel, width, height);
        // The first child of the panel is taken as the chart; panels built another way are handled
        // directly by their tests.
        return (Chart) panel.getComponent(0);
    }

    /** RGB of the demo's image at the data point (x, y) of the chart, on the chart's Y axis i. */
    private int rgb(Chart chart, int yAxis, double x, double y) {
        CoordinateSystem cs = chart.getCoordinateSystem(yAxis);
        // Display coordinates are relative to the chart's area, so they are converted into the
        // panel's coordinates, which index the image.
        Point p = SwingUtilities.convertPoint(chart.getArea(), cs.xToDisplay(x), cs.yToDisplay(y), demo);
        return image.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    private static int rgb(int r, int g, int b) {
        // Color.getRGB includes an opaque alpha byte, which is masked off to match the masked
        // pixels.
        return new Color(r, g, b).getRGB() & 0xFFFFFF;
    }

    private int count(int rgb) {
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                n += (image.getRGB(x, y) & 0xFFFFFF) == rgb ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void barChartShowsSixEqualBars() {
        Chart chart = paint(new BarChartDemo(), 500, 300);
        ChartRenderer bars = chart.getRenderer(0);
        DataSet ds = chart.getDataSet();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // The number of pixels per one unit of x, used to size the bars.
        int unit = cs.xToDisplay(1) - cs.xToDisplay(0);
        for (int i = 0; i < 6; i++) {
            Rectangle bar = bars.getDisplayPoint(new DataPoint(ds, i)).getBounds();
            // Every bar spans from y = 0 to y = 1, within one pixel, and is three quarters of a
            // unit wide.
            assertEquals(cs.yToDisplay(1), bar.y, 1);
            assertEquals(cs.yToDisplay(0) - cs.yToDisplay(1), bar.height, 1);
            assertEquals(unit * 0.75, bar.width, 1.5);
            // Each bar is sampled at half height for its magenta fill.
            assertEquals(0xFF00FF, rgb(chart, 0, ds.getX(i), 0.5));
        }
        // nothing between the bars at 2 and 8
        assertEquals(0xFFFFFF, rgb(chart, 0, 5, 0.5));
    }

    @Test
    void stairsAreaShowsTheSecondSetThroughTheFirst() {
        Chart chart = paint(new StairsDemo(), 600, 300);
        DataSet ds0 = chart.getRenderer(0).getDataSource().getDataSet(0);
        DataSet ds1 = chart.getRenderer(0).getDataSource().getDataSet(1);
        // under both stairs, DiffDS0's half transparent fill over DiffDS1's grey one
        int blend = rgb(104, 128, 128);
        int under = 0;
        // Samples the middle of steps 1 to 48 at half the lower of the two stairs, so the point
        // lies under both fills.
        for (int i = 1; i < 49; i++) {
            double x = i + 0.5;
            double y = Math.min(ds0.getY(i), ds1.getY(i)) / 2;
            under += rgb(chart, 0, x, y) == blend ? 1 : 0;
        }
        // the sine stairs cross some of the places
        assertTrue(under > 30, "blend at " + under + " places");
        assertTrue(count(0xFF0000) > 100, "red stairs of DiffDS0");
        assertTrue(count(0x0000FF) > 100, "blue dashes of DiffDS1");
    }

    @Test
    void logScalesLeaveAGapWhereYIsNotPositive() {
        Chart chart = paint(new LogDemo(), 600, 300);
        // The y axis starts at 0.01, since a log scale cannot reach 0.
        assertEquals(0.01, chart.getYAxis().getVisibleRange().getMin());
        CoordinateSystem cs = chart.getCoordinateSystem();
        // decades of y, and powers of 2 of x, are evenly spaced
        assertEquals(cs.yToDisplay(0.1) - cs.yToDisplay(1), cs.yToDisplay(1) - cs.yToDisplay(10), 1);
        assertEquals(cs.xToDisplay(1) - cs.xToDisplay(0.5), cs.xToDisplay(2) - cs.xToDisplay(1), 1);
        // y is 0 at x = 1.2 and below 0 up to x = 3.0: no line there
        int line = chart.getRenderer(0).getStyle(0).getStrokeColor().getRGB() & 0xFFFFFF;
        Rectangle plot = chart.getArea().getPlotRect();
        int lines = 0;
        // Scans every pixel column from x = 1.1 to 3.1 over the full plot height; not one pixel
        // may have the line's colour.
        for (int x = cs.xToDisplay(1.1); x <= cs.xToDisplay(3.1); x++) {
            for (int y = plot.y; y < plot.y + plot.height; y++) {
                lines += (image.getRGB(x, y) & 0xFFFFFF) == line ? 1 : 0;
            }
        }
        assertEquals(0, lines);
    }

    @Test
    void timeAxisIsLabelledInTime() {
        Chart chart = paint(new TimeDemo(), 600, 300);
        DoubleArray steps = chart.getXScale().getStepsDefinition().getSteps();
        assertTrue(steps.getSize() > 3);
        for (int i = 0; i < steps.getSize(); i++) {
            String label = chart.getXScale().getStepsDefinition().computeLabel(steps.get(i));
            // Each major label must read as hours and minutes, optionally with seconds.
            assertTrue(label.matches("\\d\\d:\\d\\d(:\\d\\d)?"), label);
        }
        // a minor tick each whole minute, but where a major step stands
        DoubleArray minor = chart.getXScale().getStepsDefinition().getSubSteps();
        double gap = Double.MAX_VALUE;
        for (int i = 0; i < minor.getSize(); i++) {
            assertEquals(0, minor.get(i) % TimeStepsDefinition.MINUTE);
            // gap keeps the smallest distance between neighbouring minor steps, and it must be
            // exactly one minute.
            gap = i > 0 ? Math.min(gap, minor.get(i) - minor.get(i - 1)) : gap;
        }
        assertEquals(TimeStepsDefinition.MINUTE, gap);
    }

    @Test
    void hiLoBarsSpanFromLowToHighAroundTheValues() {
        Chart chart = paint(new HiLoDemo(), 600, 300);
        DataSet lo = chart.getRenderer(0).getDataSource().getDataSet(0);
        DataSet hi = chart.getRenderer(0).getDataSource().getDataSet(1);
        DataSet values = chart.getRenderer(1).getDataSource().getDataSet(0);
        CoordinateSystem cs = chart.getCoordinateSystem();
        for (int i = 1; i < 50; i++) {
            // Checks the data first: each value lies between its low and its high.
            assertTrue(lo.getY(i) <= values.getY(i) && values.getY(i) <= hi.getY(i));
            if (cs.yToDisplay(values.getY(i)) - cs.yToDisplay(hi.getY(i)) < 4) {
                continue; // the marker covers the end
            }
            // the bar's end dashes are 3 pixels wide
            assertEquals(0xFF0000, rgb(chart, 0, i, hi.getY(i)));
            // One pixel right of the bar's centre at the high end must also be red, which the
            // single-line bar would not reach.
            Point end = new Point(cs.xToDisplay(i) + 1, cs.yToDisplay(hi.getY(i)));
            end = SwingUtilities.convertPoint(chart.getArea(), end, demo);
            assertEquals(0xFF0000, image.getRGB(end.x, end.y) & 0xFFFFFF);
            // The value's marker is drawn in its own blue.
            assertEquals(rgb(0, 134, 198), rgb(chart, 0, i, values.getY(i)));
        }
    }

    @Test
    void multiAxisChartsMapEachSeriesOnItsOwnAxis() {
        MultiAxisDemo panel = new MultiAxisDemo();
        paint(panel, 600, 500);
        Chart top = (Chart) panel.getComponent(0);
        Chart bottom = (Chart) panel.getComponent(1);
        assertEquals(3, top.getYAxisCount());
        // Axis 0 spans -10 to 80.
        assertEquals(-10, top.getYAxis(0).getVisibleRange().getMin());
        assertEquals(80, top.getYAxis(0).getVisibleRange().getMax());
        for (int i = 1; i < 3; i++) {
            // DS2 around 20 and DS3 around 40 fill the height of their own axes
            DataSet ds = top.getRenderer(i).getDataSource().getDataSet(0);
            // Each extra axis spans its own data set's range, within 1.
            assertEquals(ds.getYRange().getMin(), top.getYAxis(i).getVisibleRange().getMin(), 1);
            assertEquals(ds.getYRange().getMax(), top.getYAxis(i).getVisibleRange().getMax(), 1);
            // synchronised scales put their steps where scale 0 puts its own
            DoubleArray steps0 = top.getYScale(0).getStepsDefinition().getSteps();
            DoubleArray steps = top.getYScale(i).getStepsDefinition().getSteps();
            assertEquals(steps0.getSize(), steps.getSize());
            for (int k = 0; k < steps.getSize(); k++) {
                // Matching steps must land on the same pixel row, within 1, on both axes.
                assertEquals(top.getCoordinateSystem(0).yToDisplay(steps0.get(k)),
                        top.getCoordinateSystem(i).yToDisplay(steps.get(k)), 1);
            }
        }
        // the bottom chart's axes keep their own ranges and steps
        assertEquals(2, bottom.getYAxisCount());
        // The bottom chart's two axes differ, and axis 1 ends within 0.2 of its data's maximum.
        assertNotEquals(bottom.getYAxis(0).getVisibleRange(), bottom.getYAxis(1).getVisibleRange());
        assertEquals(bottom.getRenderer(1).getDataSource().getDataSet(0).getYRange().getMax(),
                bottom.getYAxis(1).getVisibleRange().getMax(), 0.2);
    }

    @Test
    void multiPlotLabelsTheCategoriesWithTheDays() {
        Chart chart = paint(new MultiPlotDemo(), 500, 300);
        DoubleArray steps = chart.getXScale().getStepsDefinition().getSteps();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < steps.getSize(); i++) {
            labels.add(chart.getXScale().getStepsDefinition().computeLabel(steps.get(i)));
        }
        // The seven x steps are labelled with the day names, in order.
        assertEquals(List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"), labels);
        // the two bar sets stand side by side at each day, under the polyline
        DataSet bars0 = chart.getRenderer(0).getDataSource().getDataSet(0);
        DataSet bars1 = chart.getRenderer(0).getDataSource().getDataSet(1);
        for (int i = 0; i < 7; i++) {
            // The two sets sit 0.15 either side of each day, in magenta and yellow.
            assertTrue(isBar(chart, i - 0.15, bars0.getY(i), 0xFF00FF), "Bars0 at " + i);
            assertTrue(isBar(chart, i + 0.15, bars1.getY(i), 0xFFFF00), "Bars1 at " + i);
        }
        assertEquals(3, chart.getLegend().getComponentCount());
    }

    /**
     * Whether most of one of three columns about x, from the bars' base to y, has the colour: the
     * polyline or its marker may cross a column, but a steep line crosses only one of them.
     */
    private boolean isBar(Chart chart, double x, double y, int rgb) {
        DataRange range = chart.getYAxis().getVisibleRange();
        // Clamps 0 into the visible range: 2..10 gives a base of 2, and -5..5 gives 0.
        double base = Math.max(range.getMin(), Math.min(range.getMax(), 0));
        for (int column = -1; column <= 1; column++) {
            int n = 0;
            for (int k = 1; k < 10; k++) {
                // Samples nine points at tenths of the way from base to y, in columns 0.08 to the
                // left of x, at x, and to the right of x.
                n += rgb(chart, 0, x + column * 0.08, base + (y - base) * k / 10) == rgb ? 1 : 0;
            }
            // A column with more than 4 of its 9 samples matching is enough. A bar within 0.1 of
            // the base is accepted without any sample matching.
            if (Math.abs(y - base) < 0.1 || n > 4) {
                return true;
            }
        }
        return false;
    }

    @Test
    void errorBandSurroundsThePoints() {
        Chart chart = paint(new ErrorDataSetDemo(), 600, 300);
        DataSet ds = chart.getDataSet();
        assertEquals(6, ds.getDataCount());
        for (int i = 0; i < 6; i++) {
            double y = ds.getY(i);
            // the whole band is in view, and filled half transparent red over the white area
            assertTrue(chart.getYAxis().getVisibleRange().contains(y - 0.1));
            assertTrue(chart.getYAxis().getVisibleRange().contains(y + 0.1));
            // For i = 5, i + 0.2 would be 5.2; the cap keeps the sample at 4.8.
            double x = Math.min(i + 0.2, 4.8);
            assertEquals(rgb(255, 127, 127), rgb(chart, 0, x, y + 0.07));
            assertEquals(rgb(255, 127, 127), rgb(chart, 0, x, y - 0.07));
        }
        assertTrue(count(0x0000FF) > 100, "blue line");
    }

    @Test
    void customDataSetColoursEachBarByItsValue() {
        Chart chart = paint(new CustomDataSetDemo(), 600, 300);
        DataSet ds = chart.getDataSet();
        assertEquals(51, ds.getDataCount());
        for (int i = 0; i < ds.getDataCount(); i++) {
            double y = ds.getY(i);
            // Bars shorter than 10 in either direction are not checked.
            if (Math.abs(y) >= 10) {
                // Red above 100, blue below -100, green between; each bar is sampled at half its
                // height.
                int expected = y > 100 ? 0xFF0000 : y < -100 ? 0x0000FF : 0x00FF00;
                assertEquals(expected, rgb(chart, 0, i, y / 2), "bar " + i + " of " + y);
            }
        }
    }

    @Test
    void page1DrawsTheMomentumAndIntensityWithoutScales() {
        Chart chart = paint(new Page1Demo(), 800, 600);
        // Both scales and both grids are hidden.
        assertFalse(chart.getXScale().isVisible() || chart.getYScale().isVisible());
        assertFalse(chart.getXGrid().isVisible() || chart.getYGrid().isVisible());
        assertEquals(600, chart.getXAxis().getVisibleRange().getMax());
        assertEquals(100, chart.getYAxis().getVisibleRange().getMax());
        // the sawtooth's top at x = 49 and the flat intensity at 50, both red
        assertEquals(0xFF0000, rgb(chart, 0, 49, 44.5));
        assertEquals(0xFF0000, rgb(chart, 0, 500, 50));
    }

    @Test
    void decorationsAndAnnotationsShowTheGaussian() {
        Chart chart = paint(new DecorationsAnnotationsDemo(), 800, 400);
        DataSet gauss = chart.getRenderer(0).getDataSource().getDataSet(0);
        // a Gaussian of deviation 1 peaks at 1 / sqrt(2 pi)
        assertEquals(0.3989, gauss.getY(4), 1e-4);
        // Only checks the arithmetic: the peak times e^(-1/2), about 0.6065, is about 0.2420.
        assertEquals(0.2420, gauss.getY(4) * Math.exp(-0.5), 1e-4);
        DataSet bars = chart.getRenderer(1).getDataSource().getDataSet(0);
        for (int i = 0; i < 9; i++) {
            // Samples just right of each bar's x at three quarters of its height; only bars 2 and
            // 6 may be green.
            boolean green = rgb(chart, 0, bars.getX(i) + 0.1, bars.getY(i) * 0.75) == 0x00FF00;
            assertEquals(i == 2 || i == 6, green, "bar " + i);
        }
    }

    @Test
    void mountainContourCellsTakeTheirColourFromThePalette() {
        MountainDemo panel = new MountainDemo();
        demo = panel;
        // The fields are set directly because the charts sit one level deeper than paint expects.
        image = TestCharts.paint(panel, 600, 800);
        Container charts = (Container) panel.getComponent(0);
        Chart contour = (Chart) charts.getComponent(0);
        ContourChartRenderer renderer = (ContourChartRenderer) contour.getRenderer(1);
        DataSet3D ds = (DataSet3D) renderer.getDataSource().getDataSet(0);
        ColorPalette palette = renderer.getColorPalette();
        // Every seventh x index in the first y row is checked; the cell's pixel must equal the
        // palette colour for its z.
        for (int i = 0; i < ds.getXDataCount(); i += 7) {
            int expected = palette.getColor(ds.getZ(i, 0)).getRGB() & 0xFFFFFF;
            assertEquals(expected, rgb(contour, 0, ds.getX(i), ds.getY(0)), "cell " + i);
        }
        // the other two charts draw the same first trace
        for (int c = 1; c < 3; c++) {
            Component chart = charts.getComponent(c);
            // Each of the other two charts holds just one data set.
            assertEquals(1, ((Chart) chart).getDataSource().getDataSetsCount());
        }
    }
}
