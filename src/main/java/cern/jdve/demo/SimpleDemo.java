package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Scale;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;

/**
 * Simplest possible use of Chart component i.e. creation of a new Chart and setting its default dataset. May be used to
 * quickly display data. Also shows basic customizations of the created Chart i.e. modification of scale.
 * 
 * The random values generator produces values within given range.
 */
public class SimpleDemo extends javax.swing.JPanel {
    private final int NUMBER_OF_POINTS = 51;

    /**
     * Creates a new instance of SimpleDemo.
     */
    public SimpleDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new java.awt.Dimension(600, 300));
        setLayout(new java.awt.BorderLayout());
        add(createChart(), java.awt.BorderLayout.CENTER);
    }

    /**
     * The random generator takes 5 and 1 as its range settings, per the class comment.
     */
    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
    }

    private Chart createChart() {
        final Chart chart = new Chart();
        // With only y values given, the data set takes care of the x values.
        chart.setDataSet(new DefaultDataSet("SimpleDemoDS", generateY()));
        modifyDefaultRenderer(chart);
        modifyScale(chart);
        modifyGrid(chart);

        return chart;
    }

    private void modifyDefaultRenderer(Chart chart) {
        // It is possible to render the data points using segments that join them together
        chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);
    }

    private void modifyScale(Chart chart) {
        chart.setYScaleTitle("Random Values");
        chart.setXScaleTitle("Data points");

        chart.getXScale().setTitleAlignment(Scale.TITLE_RIGHT);
        chart.getXScale().setTickLayout(Scale.TICK_INSIDE);

        // put a tick on every second data point
        chart.getXScale().setStepUnit(null, new Double(2));
    }

    private void modifyGrid(Chart chart) {
        chart.setXGridVisible(false);
        // Dash pattern of 10 on and 10 off for the major y grid lines.
        final java.awt.Stroke myStroke = new java.awt.BasicStroke(1.0f,
                java.awt.BasicStroke.CAP_SQUARE, java.awt.BasicStroke.JOIN_BEVEL, 1,
                new float[]{10, 10}, 0.0f);
        chart.getYGrid().setMajorStroke(myStroke);
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("SimpleDemo");
        f.getContentPane().add(new SimpleDemo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
