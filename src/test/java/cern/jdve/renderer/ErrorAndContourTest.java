/*
 * Paints charts headless and samples pixel colours at data positions. It checks error bars drawn
 * by error type, contour cell colours against a reference palette, bar drawing for several data
 * sets, and selection highlighting past the view. rgbAt maps a data point to display and masks off
 * alpha, so colours compare as 0xRRGGBB. Tests set axis ranges and hide grids, so a sampled pixel
 * is white unless a renderer painted there.
 */
package cern.jdve.renderer;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSetError.ErrorType;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.DefaultErrorDataSet;
import cern.jdve.graphic.CustomPalette;
import cern.jdve.utils.DataRange;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Error bars drawn by error type, and the contour palette's range.
 */
class ErrorAndContourTest {

    /**
     * The image must be painted from the chart area, so that display coordinates match image
     * pixels; the point must lie inside the image.
     */
    private static int rgbAt(BufferedImage image, Chart chart, double x, double y) {
        CoordinateSystem cs = chart.getCoordinateSystem();
        Point p = new Point(cs.xToDisplay(x), cs.yToDisplay(y));
        return image.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    @Test
    void errorBarsAndRangesFollowTheErrorType() {
        // A new data set, renderer and chart for each error type, so no setting carries over.
        for (final ErrorType type : ErrorType.values()) {
            // one point at (5, 5), with errors of 1 along x and 2 along y
            DefaultErrorDataSet ds = new DefaultErrorDataSet("E", new double[] {4, 5, 6}, new double[] {1, 5, 1},
                    new double[] {1, 1, 1}, new double[] {2, 2, 2}) {
                {
                    // The instance initializer sets the error type right after construction.
                    setErrorType(type);
                }
            };
            ErrorDataSetRenderer renderer = new ErrorDataSetRenderer();
            // With bars, line and markers off, only error bars paint; the checks expect them in
            // red.
            renderer.setDrawBars(false);
            renderer.setDrawPolyLine(false);
            renderer.setDrawMarker(false);
            renderer.setStyle(0, new Style(Color.black, Color.red));
            renderer.setDataSet(ds);
            Chart chart = new Chart();
            chart.setXGridVisible(false);
            chart.getYGrid().setVisible(false);
            chart.addRenderer(renderer);
            chart.getXAxis().setRange(0, 10);
            chart.getYAxis().setRange(-5, 10);
            Chart.Area area = chart.getArea();
            BufferedImage image = TestCharts.paint(area, 400, 300);

            // Every type but the Y kinds draws horizontal bars, and every type but the X kinds
            // draws vertical ones.
            boolean x = type != ErrorType.Y && type != ErrorType.Y_ASYMMETRIC;
            boolean y = type != ErrorType.X && type != ErrorType.X_ASYMMETRIC;
            String name = type.name();
            // (5, 6.5) lies within the y error of 2 above the point, and (5.5, 5) within its x
            // error of 1.
            assertEquals(y ? 0xFF0000 : 0xFFFFFF, rgbAt(image, chart, 5, 6.5), name + " vertical bar");
            assertEquals(x ? 0xFF0000 : 0xFFFFFF, rgbAt(image, chart, 5.5, 5), name + " horizontal bar");
            // the data set's ranges hold its error bars
            assertEquals(x ? new DataRange(3, 7) : new DataRange(4, 6), ds.getXRange(), name);
            assertEquals(y ? new DataRange(-1, 7) : new DataRange(1, 5), ds.getYRange(), name);
        }
    }

    @Test
    void theContourPaletteFollowsTheZRangeOnlyInAutoRange() {
        // two columns of x, two rows of y; z from 10 to 40
        DefaultDataSet3D ds = new DefaultDataSet3D("Z", new double[] {0, 1}, new double[] {0, 1},
                new double[][] {{10, 20}, {30, 40}}, true, true);
        ContourChartRenderer renderer = new ContourChartRenderer();
        renderer.setDataSet(ds);
        Chart chart = new Chart();
        chart.addRenderer(renderer);
        // Reference palette over the data's z range of 10 to 40, which an auto range palette must
        // match.
        CustomPalette reference = new CustomPalette(10, 40);

        BufferedImage image = TestCharts.paint(chart.getArea(), 400, 300);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                // Cell (i, j) is sampled at data point (i, j) and must match the reference colour
                // for its z.
                int expected = reference.getColor(ds.getZ(i, j)).getRGB() & 0xFFFFFF;
                assertEquals(expected, rgbAt(image, chart, i, j), "cell " + i + "," + j);
            }
        }

        // without auto range the palette keeps the range it was given
        renderer.setColorPaletteAutoRange(false);
        renderer.getColorPalette().setValueRange(0, 400);
        image = TestCharts.paint(chart.getArea(), 400, 300);
        // The reference gets the same range of 0 to 400, so z values 40 and 10 must map to the
        // same colours in both.
        reference.setValueRange(0, 400);
        assertEquals(reference.getColor(40).getRGB() & 0xFFFFFF, rgbAt(image, chart, 1, 1));
        assertEquals(reference.getColor(10).getRGB() & 0xFFFFFF, rgbAt(image, chart, 0, 0));
    }

    @Test
    void everyDataSetIsDrawnAndASingleBarStaysNarrow() {
        // A has a single point inside the 0 to 10 view; B lies at 20 to 23, outside it.
        DefaultDataSet a = new DefaultDataSet("A", new double[] {5}, new double[] {5});
        DefaultDataSet b = new DefaultDataSet("B", new double[] {20, 21, 22, 23}, new double[] {5, 5, 5, 5});
        ErrorDataSetRenderer renderer = new ErrorDataSetRenderer();
        renderer.setDrawPolyLine(false);
        renderer.setDrawMarker(false);
        renderer.setDrawBars(true);
        renderer.setStyle(0, new Style(Color.red, Color.red));
        renderer.setDataSource(new DefaultDataSource(new DataSet[] {a, b}));
        Chart chart = new Chart();
        chart.setXGridVisible(false);
        chart.getYGrid().setVisible(false);
        chart.addRenderer(renderer);
        chart.getXAxis().setRange(0, 10);
        chart.getYAxis().setRange(0, 10);
        BufferedImage image = TestCharts.paint(chart.getArea(), 400, 300);
        // B lies outside the view; A is still drawn, as a narrow bar
        assertEquals(0xFF0000, rgbAt(image, chart, 5, 2.5));
        assertEquals(0xFFFFFF, rgbAt(image, chart, 2, 2.5));

        // a data set hint on a set shorter than the one drawn before it
        renderer.setDataSource(new DefaultDataSource(new DataSet[] {a, new DefaultDataSet("C", new double[] {1, 2, 3, 4, 5, 6})}));
        // The hint returns the style unchanged; painting must still not throw.
        renderer.setRenderingHint(a, (point, style) -> style);
        assertDoesNotThrow(() -> TestCharts.paint(chart.getArea(), 400, 300));
    }

    @Test
    void aSelectionPastTheViewIsHighlightedOnlyAlongTheLine() {
        // Nine points on the line y = 5, at x 0 to 8.
        DefaultDataSet ds = new DefaultDataSet("P", new double[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, new double[] {5, 5, 5, 5, 5, 5, 5, 5, 5});
        Chart chart = new Chart();
        chart.setXGridVisible(false);
        chart.getYGrid().setVisible(false);
        chart.setDataSet(ds);
        chart.getXAxis().setRange(0, 8);
        chart.getYAxis().setRange(0, 10);
        // Only x 0 to 4 is shown, while the selection runs from point 2 to point 8, past the view.
        chart.getXAxis().setVisibleRange(0, 4);
        chart.getPointsSelectionModel(ds).setSelection(2, 8);
        BufferedImage image = TestCharts.paint(chart.getArea(), 400, 300);
        Rectangle plot = chart.getArea().getPlotRect();
        int above = chart.getCoordinateSystem().yToDisplay(6.5);
        // Scans from 2 pixels inside the plot's top down to y = 6.5, above the line at 5, keeping
        // 2 pixels clear of the side edges; every pixel there must be white.
        for (int y = plot.y + 2; y < above; y++) {
            for (int x = plot.x + 2; x < plot.x + plot.width - 2; x++) {
                assertEquals(0xFFFFFF, image.getRGB(x, y) & 0xFFFFFF, "at " + x + "," + y);
            }
        }
    }
}
