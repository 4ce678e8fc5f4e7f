package cern.jdve.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSetError.ErrorType;
import cern.jdve.data.DefaultDataSet3D;
import cern.jdve.data.DefaultErrorDataSet;
import cern.jdve.graphic.CustomPalette;
import cern.jdve.utils.DataRange;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Error bars drawn by error type, and the contour palette's range.
 */
class ErrorAndContourTest {

    private static int rgbAt(BufferedImage image, Chart chart, double x, double y) {
        CoordinateSystem cs = chart.getCoordinateSystem();
        Point p = new Point(cs.xToDisplay(x), cs.yToDisplay(y));
        return image.getRGB(p.x, p.y) & 0xFFFFFF;
    }

    @Test
    void errorBarsAndRangesFollowTheErrorType() {
        for (final ErrorType type : ErrorType.values()) {
            // one point at (5, 5), with errors of 1 along x and 2 along y
            DefaultErrorDataSet ds = new DefaultErrorDataSet("E", new double[] {4, 5, 6}, new double[] {1, 5, 1},
                    new double[] {1, 1, 1}, new double[] {2, 2, 2}) {
                {
                    setErrorType(type);
                }
            };
            ErrorDataSetRenderer renderer = new ErrorDataSetRenderer();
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

            boolean x = type != ErrorType.Y && type != ErrorType.Y_ASYMMETRIC;
            boolean y = type != ErrorType.X && type != ErrorType.X_ASYMMETRIC;
            String name = type.name();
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
        CustomPalette reference = new CustomPalette(10, 40);

        BufferedImage image = TestCharts.paint(chart.getArea(), 400, 300);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                int expected = reference.getColor(ds.getZ(i, j)).getRGB() & 0xFFFFFF;
                assertEquals(expected, rgbAt(image, chart, i, j), "cell " + i + "," + j);
            }
        }

        // without auto range the palette keeps the range it was given
        renderer.setColorPaletteAutoRange(false);
        renderer.getColorPalette().setValueRange(0, 400);
        image = TestCharts.paint(chart.getArea(), 400, 300);
        reference.setValueRange(0, 400);
        assertEquals(reference.getColor(40).getRGB() & 0xFFFFFF, rgbAt(image, chart, 1, 1));
        assertEquals(reference.getColor(10).getRGB() & 0xFFFFFF, rgbAt(image, chart, 0, 0));
    }
}
