/*
 * Shows an 800 by 600 panel where a chart fills the whole area and two labels sit over it at fixed
 * positions. The chart draws a fixed triangle-shaped Momentum curve and an Intensity data set,
 * both through Page1ChartRenderer, plus a data indicator. After a two-second delay a Timer runs
 * UpdateTask every 50 ms. Each run moves a random walk one index to the right, writes it into the
 * Intensity data set, moves the indicator to that index and switches the label texts.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.graphic.DataIndicator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Demo displaying data indicator, data sets in chart in an arbitrary positions.
 */
public class Page1Demo extends javax.swing.JPanel {
    /**
     * Updates per second; the timer period is 1000 / 20 = 50 ms.
     */
    private static final int UPDATE_RATE = 20;

    /**
     * Number of points in both data sets, and also the upper end of the x axis range.
     */
    private static final int DATA_SET_SIZE = 600;

    static {
        // disable the clipping
        System.setProperty("jdve.clipping.disabled", "true");
    }

    private Chart chart;
    private DefaultDataSet dataSet;
    private DataIndicator dataIndicator;
    private javax.swing.JLabel lblUser;
    private javax.swing.JLabel lblDestination;


    public Page1Demo() {
        initComponents();
    }

    private void initComponents() {
        // With no layout manager, the chart and the labels are placed only by their explicit
        // location, size and bounds.
        setLayout(null);
        setPreferredSize(new java.awt.Dimension(800, 600));

        final Chart chart = createChart();
        chart.setLocation(0, 0);
        // Sizing the chart to the panel's preferred size makes it cover the whole 800 by 600
        // panel.
        chart.setSize(getPreferredSize());
        add(chart);


        final java.awt.Font f = new java.awt.Font("Arial", java.awt.Font.BOLD, 20);
        lblUser = new javax.swing.JLabel();
        lblUser.setFont(f);
        lblUser.setForeground(java.awt.Color.red);
        lblUser.setBounds(50, 10, 200, 100);

        lblDestination = new javax.swing.JLabel();
        lblDestination.setFont(f);
        lblDestination.setForeground(java.awt.Color.green);
        lblDestination.setBounds(350, 100, 200, 100);

        add(lblUser);
        add(lblDestination);
    }

    private Chart createChart() {
        // create main components of the chart
        dataIndicator = new DataIndicator(DataIndicator.X_VALUE, 0, null);

        // set the indicator style
        dataIndicator.setStyle(new Style(new java.awt.BasicStroke(2), java.awt.Color.darkGray, java.awt.Color.black));

        dataSet = new DefaultDataSet("Intensity", 110, true);
        for(int i = 0; i < DATA_SET_SIZE; i++) {
            // Starts the Intensity curve flat at y = 50 for x = 0 to 599, the same level at which
            // UpdateTask restarts its walk.
            dataSet.add(i, 50.0);
        }
        dataSet.setEditable(true);

        chart = new Chart();
        // turn off the anti-aliasing
        chart.setAntiAliasing(false);
        // add a data indicator that has position driven by the program
        chart.addDecoration(dataIndicator);

        final Page1ChartRenderer r = new Page1ChartRenderer();
        r.setDataSet(createMomentum());

        // renderer for the intensity data set, which is updated by the timer task
        final Page1ChartRenderer page1Renderer = new Page1ChartRenderer();
        page1Renderer.setDataSet(dataSet);

        chart.addRenderer(r);
        chart.addRenderer(page1Renderer);

        chart.setDoubleBuffered(false);
        chart.getArea().setOpaque(false);

        chart.getXAxis().setRange(0, DATA_SET_SIZE);
        chart.getYAxis().setRange(0, 100);

        // With scales and grids hidden, only the curves and the indicator are drawn on the
        // non-opaque area.
        chart.getXScale().setVisible(false);
        chart.getYScale().setVisible(false);

        chart.getXGrid().setVisible(false);
        chart.getYGrid().setVisible(false);

        // create a task that update sources and add it into timer
        final UpdateTask updateTask = new UpdateTask(dataSet);
        final Timer timer = new Timer();
        // First run after 2000 ms, then every 50 ms; fixed-rate scheduling runs late executions in
        // quick succession instead of letting the schedule drift.
        timer.scheduleAtFixedRate(updateTask, 2000, 1000 / UPDATE_RATE);

        return chart;
    }

    /**
     * Triangle wave with a period of 100 points: y starts at 20, rises 0.5 per point while i % 100
     * < 50 and falls 0.5 otherwise, so y[49] = 44.5, y[99] = 19.5 and y[100] = 20.
     */
    private DataSet createMomentum() {
        final double[] x = new double[DATA_SET_SIZE];
        final double[] y = new double[DATA_SET_SIZE];

        x[0] = 0.0;
        y[0] = 20.0;

        for(int i = 1; i < y.length; i++) {
            x[i] = i;

            if(i%100 < 50) {
                y[i] = y[i-1] + 0.5;
            } else {
                y[i] = y[i-1] - 0.5;
            }
        }
        return new DefaultDataSet("Momentum", x, y);
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("Page1 Demo");
        f.getContentPane().add(new Page1Demo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

    private class UpdateTask extends TimerTask {
        private final AbstractDataSet dataSet;
        private double x = 0;
        private double y = 50;
        private final Random rnd = new Random();
        private final boolean restartSweeps = true;

        private UpdateTask(AbstractDataSet dataSet) {
            this.dataSet = dataSet;
        }

        public void run() {
            // x % 599 is 0 on the very first run (x = 0) and again once x reaches 599, so the walk
            // restarts at y = 50 and the written indices cycle through 1 to 599.
            if(restartSweeps && x % (DATA_SET_SIZE - 1) == 0) {
                x = 0;
                y = 50;
            }

            final int sign = rnd.nextBoolean() ? -1 : 1;
            // Each update moves y by less than 1, either up or down.
            y += sign * rnd.nextDouble();
            x += 1;
            dataIndicator.setValue(x);

            // The labels show one pair of texts while the sweep is below index 55 and the other
            // pair for the rest of the sweep.
            if(x < 55) {
                lblUser.setText("SPS.USER.LHC1");
                lblDestination.setText("LHC");
            } else {
                lblUser.setText("SPS.USER.SFT1");
                lblDestination.setText("North Area");
            }

            // Writes the point (x, y) at index x of the Intensity set; Page1ChartRenderer then
            // redraws that index from the change event.
            dataSet.set((int) x, x, y);
        }
    }
}
