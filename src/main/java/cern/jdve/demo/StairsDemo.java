/*
 * Builds a chart that overlays a filled stairs renderer for two random data sets and a plain
 * stairs renderer for a sampled sine function. createChart adds the area renderer first and the
 * stairs renderer second. It then adds a data picker that paints the cursor coordinates and a
 * cross, and a zoom that works only along x, and shows a legend.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.FunctionDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.StairsAreaChartRenderer;
import cern.jdve.renderer.StairsChartRenderer;

import javax.swing.JPanel;

/**
 * Demo showing the stairs and stairs area chart renderers with various styles.
 */
public class StairsDemo extends JPanel {
    /**
     * Points per random data set; the sine data set uses twice as many samples, 102.
     */
    private final int NUMBER_OF_POINTS = 51;

    /**
     * Creates a new instance of StairsDemo.
     */
    public StairsDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new java.awt.Dimension(600, 300));
        setLayout(new java.awt.BorderLayout());

        add(createChart(), java.awt.BorderLayout.CENTER);
    }

    private Chart createChart() {
        final Chart chart = new Chart();
        chart.addRenderer(createStairsAreaRenderer());
        chart.addRenderer(createStairsRenderer());

        final DataPickerInteractor dataPickerInteractor = new DataPickerInteractor();
        // Shows the cursor position and a cross instead of the coordinates of the picked point.
        dataPickerInteractor.setPointCoordPainted(false);
        dataPickerInteractor.setCursorCoordPainted(true);
        dataPickerInteractor.setCrossPainted(true);
        chart.addInteractor(dataPickerInteractor);

        final ZoomInteractor zoomInteractor = new ZoomInteractor();
        // Zooming changes only the x axis; the y range stays as it was.
        zoomInteractor.setYZoomAllowed(false);
        chart.addInteractor(zoomInteractor);

        chart.getLegend().setTitle("Legend");
        chart.setLegendVisible(true);

        return chart;
    }

    private ChartRenderer createStairsAreaRenderer() {
        final DataSource ds = new DefaultDataSource();
        ds.addDataSet(new DefaultDataSet("DiffDS0", generateY(1)));
        ds.addDataSet(new DefaultDataSet("DiffDS1", generateY(1)));

        final ChartRenderer renderer = new StairsAreaChartRenderer();
        renderer.setDataSource(ds);

        // Red two-pixel outline with a fill whose alpha of 128 makes it half transparent.
        final Style style0 = new Style(new java.awt.BasicStroke(2), java.awt.Color.red, new java.awt.Color(80, 128, 128,128));
        final Style style1 = new Style();
        // Blue two-pixel dashed line, 5 units on and 5 off; this style sets no fill color.
        style1.setStroke(new java.awt.BasicStroke(2, java.awt.BasicStroke.CAP_SQUARE, java.awt.BasicStroke.JOIN_BEVEL, 1, new float[]{5, 5}, 0));
        style1.setStrokeColor(java.awt.Color.blue);
        // The styles are given in the same order as the data sets were added: DiffDS0 first, then
        // DiffDS1.
        renderer.setStyles(new Style[]{style0, style1});

        return renderer;
    }

    private ChartRenderer createStairsRenderer() {
        final ChartRenderer renderer = new StairsChartRenderer();

        // x range is 16 * PI
        final DataSet sinDataSet = new SinusDataSet("Sinus[X]", 0, 50.26548245743669, NUMBER_OF_POINTS * 2);
        // The sampled interval 0 to 16 pi spans eight full sine periods.
        renderer.setDataSet(sinDataSet);

        return renderer;
    }

    /**
     * Random y values for one data set of NUMBER_OF_POINTS points; both area data sets call it
     * with the same start value.
     */
    private double[] generateY(double start) {
        return RandomDataGenerator.generateDoubleArray(start, 0.2, NUMBER_OF_POINTS);
    }

    private class SinusDataSet extends FunctionDataSet {
        public SinusDataSet(String name, double minX, double maxX, int dataCount) {
            super(name, minX, maxX, dataCount);
        }

        /**
         * Gives the y value for each sampled x; the FunctionDataSet base class supplies the x
         * values.
         */
        public double callFunction(double x) {
            return Math.sin(x);
        }
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("StairsDemo");
        f.getContentPane().add(new StairsDemo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
