/*
 * Shows 501 random values placed 5 seconds apart and ending just before the current time, on an x
 * scale with time steps, minute minor ticks and rotated labels. The chart also has the predefined
 * zoom and data picker interactors.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.scale.TimeStepsDefinition;

/**
 * Chart displaying random values over time, with a time steps definition on the x scale.
 *
 * The random values generator produces values within given range.
 */
public class TimeDemo extends javax.swing.JPanel {
    private static final int NUMBER_OF_POINTS = 501;

    /**
     * Creates a new instance of TimeDemo.
     */
    public TimeDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new java.awt.Dimension(600, 300));
        setLayout(new java.awt.BorderLayout());
        add(createChart(), java.awt.BorderLayout.CENTER);
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
    }

    private double[] generateX() {
        // Spacing between consecutive points, in milliseconds.
        final double step = 5000;
        // The first point lies 501 * 5000 = 2,505,000 ms before now and the last at start + 500 *
        // 5000, i.e. 5 seconds before now; the x values are epoch milliseconds from
        // System.currentTimeMillis.
        final double start = System.currentTimeMillis() - NUMBER_OF_POINTS * step;

        final double[] x = new double[NUMBER_OF_POINTS];
        for(int i = 0; i < NUMBER_OF_POINTS; i++) {
            x[i] = start + i * step;
        }
        return x;
    }

    private Chart createChart() {
        final Chart chart = new Chart();
        chart.setDataSet(new DefaultDataSet("TimeDemoDS", generateX(), generateY()));

        final TimeStepsDefinition stepsDefinition = new TimeStepsDefinition();
        // Sub steps of MINUTE put a minor tick each minute.
        stepsDefinition.setSubStepUnit(TimeStepsDefinition.MINUTE);

        chart.getXScale().setStepsDefinition(stepsDefinition);
        chart.getXScale().setLabelRotation(45.0);

        chart.setAntiAliasingText(true);
        chart.setAntiAliasing(true);

        // Uses the predefined zoom and data picker interactors instead of configured instances.
        chart.addInteractor(ChartInteractor.ZOOM);
        chart.addInteractor(ChartInteractor.DATA_PICKER);

        return chart;
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("TimeDemo");
        f.getContentPane().add(new TimeDemo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
