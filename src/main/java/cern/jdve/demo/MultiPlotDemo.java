/*
 * Builds a Swing panel with one chart that overlays two bar series and one polyline series on a
 * shared categorized x scale. createChart asks createDataSource for each renderer's data.
 * createDataSource pairs the x indices from generateX with y values from generateY and attaches
 * the same seven day labels to every data set. The chart then gets its legend, rotated labels,
 * anti-aliasing and the data picker and zoom interactors before initComponents puts it in the
 * center of the panel.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.graphic.Marker;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;

import javax.swing.JPanel;

/**
 * Chart containing many different DataSources.
 */
public class MultiPlotDemo extends JPanel {
    /**
     * Must stay equal to the length of dataLabels, because every data set gets one label per point
     * and generateX produces the indices 0 to NUMBER_OF_POINTS - 1.
     */
    private final int NUMBER_OF_POINTS = 7;

    private final String[] dataLabels = {"Monday", "Tuesday", "Wednesday",
        "Thursday", "Friday", "Saturday", "Sunday"};

    /**
     * Creates a new instance of MultiPlotDemo.
     */
    public MultiPlotDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new java.awt.Dimension(500, 300));
        setLayout(new java.awt.BorderLayout());
        add(createChart(), java.awt.BorderLayout.CENTER);
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(0.5, 1, NUMBER_OF_POINTS);
    }

    /**
     * Returns the indices 0, 1, ..., 6 as x values, so on the categorized x scale each point falls
     * on one day label.
     */
    private double[] generateX() {
        double[] x = new double[NUMBER_OF_POINTS];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
        }
        return x;
    }

    /**
     * Builds dataSetCnt data sets whose names append the loop index to namePrefix, e.g. "Bars"
     * with 2 gives "Bars0" and "Bars1". Each data set gets its own generateX array and its own
     * generateY call, while the labels array is shared by all of them.
     */
    private DataSource createDataSource(String namePrefix, int dataSetCnt) {
        DefaultDataSource dataSource = new DefaultDataSource();
        for(int i = 0; i < dataSetCnt; i++) {
            final DefaultDataSet dataSet = new DefaultDataSet("" + namePrefix + i, generateX(), generateY());
            dataSet.setDataLabels(dataLabels);
            dataSource.addDataSet(dataSet);
        }

        return dataSource;
    }

    private Chart createChart() {
        Chart chart = new Chart();

        final BarChartRenderer barChartRenderer = new BarChartRenderer();
        barChartRenderer.setDataSource(createDataSource("Bars", 2));
        // Two styles for the two bar data sets created just above: magenta and yellow.
        barChartRenderer.setStyles(new Style[] {new Style(java.awt.Color.magenta), new Style(java.awt.Color.yellow)});
        barChartRenderer.setWidthPercent(60.0);
        chart.addRenderer(barChartRenderer);

        // Draws the single "Polyline0" data set and marks each point with a diamond.
        final PolylineChartRenderer polylineChartRenderer = new PolylineChartRenderer(MarkerFactory.getMarker(Marker.DIAMOND));
        polylineChartRenderer.setDataSource(createDataSource("Polyline", 1));
        chart.addRenderer(polylineChartRenderer);

        // set title of y scale
        chart.setYScaleTitle("Random Values");

        // watch how are displayed labels of categorized x scale.
        chart.getXScale().setCategory(true);
        chart.getXScale().setLabelRotation(45.0);
        chart.getXScale().setLabelFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        chart.setAntiAliasingText(true);

        // make the legend visible
        chart.setLegendVisible(true);
        chart.setLegendTitle("Legend");


        chart.setAntiAliasing(true);

        chart.addInteractor(new DataPickerInteractor());

        ZoomInteractor zoomInteractor = new ZoomInteractor();
        chart.addInteractor(zoomInteractor);

        return chart;
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("MultiPlotDemo");
        f.getContentPane().add(new MultiPlotDemo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
