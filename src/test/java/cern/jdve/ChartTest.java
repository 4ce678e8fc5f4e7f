/*
 * Exercises charts through images painted by TestCharts and through their public state. The tests
 * cover rendering types, axis ranges and log scales, the legend's content and title, zoom and
 * scroll across linked charts, and selection events. They also cover PNG and EPS export, the undo
 * queue, hatching angles, label borders and range indicators. Most tests build a Chart from sine
 * data sets, paint or lay it out, and then compare pixels, ranges or lists against worked values.
 */
package cern.jdve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.ContourDemo;
import cern.jdve.event.DataSetPointsSelectionEvent;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IOUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChartTest {

    /**
     * Builds 41 points with x from 0 to 40 and y = offset + sin(x / 4), so y stays within offset -
     * 1 to offset + 1.
     */
    private static DefaultDataSet sine(String name, double offset) {
        double[] x = new double[41];
        double[] y = new double[41];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
            y[i] = offset + Math.sin(i / 4.0);
        }
        return new DefaultDataSet(name, x, y);
    }

    /** Pixels inside the plot rectangle that differ between the two images. */
    private static int changedInPlot(Chart chart, BufferedImage a, BufferedImage b) {
        // Starting one pixel in from the top and left edges leaves the plot's first row and column
        // out of the count.
        Rectangle r = chart.getArea().getPlotRect();
        int n = 0;
        for (int y = r.y + 1; y < r.y + r.height; y++) {
            for (int x = r.x + 1; x < r.x + r.width; x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void everyRenderingTypeDrawsItsDataSet() {
        // The loop takes every int from POLYLINE to STAIRS_AREA as a rendering type.
        for (int type = ChartRenderer.POLYLINE; type <= ChartRenderer.STAIRS_AREA; type++) {
            Chart chart = new Chart();
            chart.setXGridVisible(false);
            chart.getYGrid().setVisible(false);
            if (type == ChartRenderer.CONTOUR) {
                // a 3-D data set goes to a contour renderer only, so the type comes first
                chart.setRenderingType(type);
                chart.setDataSet(ContourDemo.createDataSet());
            } else {
                // two sets, as the hi-lo and diff area types draw between them
                chart.setDataSource(new DefaultDataSource(new DataSet[] {sine("Hi", 2), sine("Lo", 0)}));
                chart.setRenderingType(type);
            }
            assertEquals(type, chart.getRenderingType());
            BufferedImage drawn = TestCharts.paint(chart, 400, 300);
            chart.getRenderer(0).setVisible(false);
            BufferedImage empty = TestCharts.paint(chart, 400, 300);
            // Each type's data set must change more than 40 pixels inside the plot compared with
            // the same chart with its renderer hidden.
            assertTrue(changedInPlot(chart, drawn, empty) > 40, "type " + type + " draws nothing");
        }
    }

    @Test
    void axesTakeTheirRangeFromTheDataAndFollowIt() {
        Chart chart = new Chart();
        DefaultDataSet ds = sine("S", 10);
        chart.setDataSet(ds);
        TestCharts.paint(chart, 400, 300);
        assertEquals(new DataRange(0, 40), chart.getXAxis().getVisibleRange());
        DataRange y = chart.getYAxis().getVisibleRange();
        // The data spans about 9 to 11, so the bounds are only checked to lie in (8, 9] and [11,
        // 12).
        assertTrue(y.getMin() <= 9 && y.getMin() > 8 && y.getMax() >= 11 && y.getMax() < 12, "y " + y);

        // the ends of the X range fall on the edges of the plot rectangle
        Rectangle r = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // A one-pixel tolerance absorbs the rounding to display coordinates.
        assertEquals(r.x, cs.xToDisplay(0), 1);
        assertEquals(r.x + r.width, cs.xToDisplay(40), 1);

        ds.add(80, 10);
        // Adding the point at x = 80 moves the visible maximum from 40 to 80 without another
        // paint.
        assertEquals(80, chart.getXAxis().getVisibleRange().getMax());
    }

    @Test
    void aLogAxisPlacesDecadesEvenly() {
        Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("Log", new double[] {1, 2, 3}, new double[] {1, 10, 100}));
        chart.getYScale().setLogarithmic(10);
        TestCharts.paint(chart, 400, 300);
        CoordinateSystem cs = chart.getCoordinateSystem();
        int one = cs.yToDisplay(1), ten = cs.yToDisplay(10), hundred = cs.yToDisplay(100);
        assertTrue(one > ten && ten > hundred, one + " " + ten + " " + hundred);
        // On a base-10 scale, 1 to 10 and 10 to 100 must take the same pixel distance, within one
        // pixel.
        assertEquals(one - ten, ten - hundred, 1);
    }

    private static List<String> legendNames(Chart chart) {
        List<String> names = new ArrayList<String>();
        for (Component c : chart.getLegend().getComponents()) {
            // Each legend child is cast to LegendItem, and its data set's name is read.
            names.add(((LegendItem) c).getDataSet().getName());
        }
        return names;
    }

    @Test
    void theLegendListsOnlyTheVisibleDataSets() {
        Chart chart = new Chart();
        DefaultDataSet a = sine("A", 0), b = sine("B", 1), c = sine("C", 2), d = sine("D", 3);
        chart.setDataSource(new DefaultDataSource(new DataSet[] {a, b, c}));
        ChartRenderer other = ChartRenderer.create(ChartRenderer.SCATTER);
        other.setDataSet(d);
        chart.addRenderer(other);
        // B is hidden through its property before the legend is shown; D, from the separately
        // added scatter renderer, is still listed.
        b.setProperty("visible", false, true);
        chart.setLegendVisible(true);
        assertEquals(List.of("A", "C", "D"), legendNames(chart));

        // a data set hidden later leaves the legend at once
        c.setVisible(false);
        assertEquals(List.of("A", "D"), legendNames(chart));
        a.setVisibleLegend(false);
        assertEquals(List.of("D"), legendNames(chart));
        // a renderer updates only a legend on screen
        other.setVisible(false);
        chart.getLegend().update();
        assertEquals(List.of(), legendNames(chart));
    }

    @Test
    void aLongLegendTitleIsNotCut() {
        Chart chart = new Chart();
        chart.setDataSet(sine("A", 0));
        chart.setLegendVisible(true);
        chart.setLegendTitle("A long legend title");
        Legend legend = chart.getLegend();
        TestCharts.layout(chart, 600, 300);
        // the title strip, but for the right edge, looks as in a legend with room to spare
        int w = legend.getWidth() - 8, top = legend.getInsets().top;
        BufferedImage fitted = TestCharts.paint(legend, legend.getWidth(), top);
        BufferedImage wide = TestCharts.paint(legend, legend.getWidth() + 100, top);
        // The same title strip, painted at the legend's own width and 100 pixels wider, must have
        // the same pixels.
        assertArrayEquals(wide.getRGB(0, 0, w, top, null, 0, w), fitted.getRGB(0, 0, w, top, null, 0, w));
    }

    @Test
    void zoomScrollAndSynchronisedAxes() {
        Chart chart = new Chart();
        chart.setDataSet(sine("S", 0));
        Chart other = new Chart();
        other.setDataSet(sine("T", 0));
        // After this link, scrolling either chart moves the other chart's X axis.
        other.synchronizeAxis(chart, Axis.X_AXIS, true);

        chart.zoom(new DataWindow(new DataRange(10, 20), new DataRange(-0.5, 0.5)));
        assertEquals(new DataRange(10, 20), chart.getXAxis().getVisibleRange());
        assertEquals(new DataRange(-0.5, 0.5), chart.getYAxis().getVisibleRange());
        assertEquals(new DataRange(10, 20), other.getXAxis().getVisibleRange());

        // The shift is 5 in X and 1 in Y: [10, 20] becomes [15, 25] and [-0.5, 0.5] becomes [0.5,
        // 1.5].
        chart.scroll(5, 1);
        assertEquals(new DataRange(15, 25), chart.getXAxis().getVisibleRange());
        assertEquals(new DataRange(0.5, 1.5), chart.getYAxis().getVisibleRange());
        assertEquals(new DataRange(15, 25), other.getXAxis().getVisibleRange());

        // the link works both ways, and only on the X axis
        other.scroll(-15, 0);
        // Scrolling the other chart by -15 moves both X ranges from [15, 25] to [0, 10], while
        // chart's Y range stays unchanged.
        assertEquals(new DataRange(0, 10), chart.getXAxis().getVisibleRange());
        assertEquals(new DataRange(0.5, 1.5), chart.getYAxis().getVisibleRange());
    }

    @Test
    void aSelectionModelTellsTheChartListeners() {
        Chart chart = new Chart();
        DataSet ds = sine("S", 0);
        chart.setDataSet(ds);
        List<PointsSelectionEvent> events = new ArrayList<PointsSelectionEvent>();
        chart.addPointsSelectionListener(events::add);
        // The bounds are inclusive, so one event carries the indices 2, 3 and 4.
        chart.getPointsSelectionModel(ds).setSelection(2, 4);
        assertEquals(1, events.size());
        assertSame(ds, ((DataSetPointsSelectionEvent) events.get(0)).getDataSet());
        assertArrayEquals(new int[] {2, 3, 4}, events.get(0).getSelection());
        // The display point of data index 3 must be selected in the chart.
        assertTrue(chart.isSelected(chart.getRenderer(0).getDisplayPoint(new DataPoint(ds, 3))));
    }

    @Test
    void aChartExportsToPngAndEps(@TempDir Path dir) throws Exception {
        Chart chart = new Chart();
        chart.setDataSet(sine("S", 0));
        TestCharts.layout(chart, 400, 300);
        File png = dir.resolve("chart.png").toFile();
        File eps = dir.resolve("chart.eps").toFile();
        IOUtils.toImage(chart, png, IOUtils.ImageFormat.PNG);
        IOUtils.toEPSImage(chart, eps, IOUtils.ImageFormat.EPS);
        // The PNG keeps the laid-out width of 400, and the EPS file must begin with the PostScript
        // header.
        assertEquals(400, javax.imageio.ImageIO.read(png).getWidth());
        assertTrue(eps.length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(eps.toPath())).startsWith("%!PS-Adobe"));
    }

    @Test
    void aSavedUndoStateDroppedByANewEditIsNoLongerInTheQueue() {
        DefaultDataSet ds = new DefaultDataSet("E", new double[] {0, 1, 2, 3}, new double[] {0, 1, 2, 3});
        Chart chart = new Chart();
        chart.setDataSet(ds);
        chart.getEditionManager().setEditedDataSet(ds);
        UndoRedoManager undo = chart.getEditionManager().getUndoRedoManager();
        ds.set(1, 1, 10);
        // Reads the package-visible queue and current fields to keep the entry for the state after
        // the first edit.
        UndoRedoManager.UndoRedoEntry saved = undo.queue.get(undo.current);
        // Clicking the undo button steps back before the next edit.
        undo.getUndoButton().getButton().doClick();
        ds.set(2, 2, 20);
        // choosing the saved state adds it back only when the queue lacks it; otherwise the next
        // edit fails on index -1
        assertFalse(undo.queue.contains(saved));
    }

    @Test
    void hatchingFollowsItsAngle() {
        // angle, then the x offset of the same hatch line 30 pixels higher: 30 / tan(angle)
        for (int[] c : new int[][] {{30, 52}, {60, 17}, {-30, -52}, {120, -17}}) {
            BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, 300, 100);
            Style style = new Style(Color.black, Color.red, Style.FillPattern.HATCH);
            style.setHatchingAngle(c[0]);
            style.setHatchingSpacing(20f);
            // The fill fails the test if it runs longer than 5 seconds.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> style.fillRect(g, 0, 0, 300, 100));
            int x0 = 130;
            // Finds the first red pixel on row 50 between x 130 and 169.
            while (x0 < 170 && image.getRGB(x0, 50) != Color.red.getRGB()) {
                x0++;
            }
            boolean onLine = false;
            for (int dx = -2; dx <= 2; dx++) {
                // A hatch line must cross row 20 within two pixels of the expected offset.
                onLine |= image.getRGB(x0 + c[1] + dx, 20) == Color.red.getRGB();
            }
            assertTrue(x0 < 170 && onLine, "hatching at " + c[0] + " degrees");
        }
    }

    @Test
    void aLabelsTextStaysInsideItsBorder() {
        LabelRenderer renderer = new LabelRenderer();
        renderer.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        renderer.setForeground(Color.black);
        renderer.setBorder(BorderFactory.createLineBorder(Color.blue));
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        renderer.setVerticalAlignment(SwingConstants.TOP);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        // Descenders in "gjpqy" reach lowest, so the scan keeps the last rows holding blue border
        // pixels and black text pixels.
        renderer.drawLabel(g, new JLabel(), "gjpqy", 20, 20);
        int bottomBorder = -1, lowestInk = -1;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                bottomBorder = image.getRGB(x, y) == Color.blue.getRGB() ? y : bottomBorder;
                lowestInk = image.getRGB(x, y) == Color.black.getRGB() ? y : lowestInk;
            }
        }
        assertTrue(lowestInk < bottomBorder, "text ends at " + lowestInk + ", border at " + bottomBorder);
    }

    @Test
    void aYRangeReachingBelowThePlotIsShaded() {
        Chart chart = new Chart();
        chart.getXAxis().setRange(0, 10);
        chart.getYAxis().setRange(0, 3);
        // The indicator spans -1 to 1 while the Y axis shows 0 to 3, so half of it lies below the
        // plot. The point at x 5, y 0.5 must still be red.
        DataIndicator indicator = new DataIndicator(DataIndicator.Y_RANGE, new DataRange(-1, 1), null);
        indicator.setStyle(new Style(Color.red, Color.red));
        chart.addDecoration(indicator);
        BufferedImage image = TestCharts.paint(chart.getArea(), 400, 300);
        CoordinateSystem cs = chart.getCoordinateSystem();
        assertEquals(Color.red.getRGB(), image.getRGB(cs.xToDisplay(5), cs.yToDisplay(0.5)));
    }
}
