package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.ShiftingDataSet;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.DataRange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * RealTime demo showing how to use the shifting data set with scrolling and forcing periodic updates.
 */
public class RealTimeDemo extends JPanel {
    /**
     * Updates per second; the timer period is UPDATE_RATE * 1000 ms, so a higher value makes
     * updates slower.
     */
    private static final int UPDATE_RATE = 1; // 1 Hz

    private static final int NUMBER_OF_ADDED_POINTS = 1;

    private Chart chart;
    private ShiftingDataSet dataSet;
    private JScrollBar sbVisibleRange;
    private DataRange visibleRange;
    private boolean pause = true;


    public RealTimeDemo() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(500, 200));

        add(createChart(), java.awt.BorderLayout.CENTER);
        add(createPanel(), java.awt.BorderLayout.SOUTH);

        // register a data set listener - when new points are added to the data set, shifting data set send an event to
        // its listeners so this way we'll know when new value was added - in this moment we will scroll
        // automatically the chart if visible range is not for example all range (maximum)
        dataSet.addDataSetListener(new DataSetListener() {
            // Called on the thread that added the point, which is the timer thread.
            public void dataSetChanged(DataSetEvent evt) {
                // invoke it later in the event dispatch thread, otherwise bad things will happen
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dataRangeChanged(dataSet.getXRange());
                    }
                });
            }
        });
    }

    private Chart createChart() {
        // normal Chart
        chart = new Chart();

        // normal shifting data set, setting >>autoDisplay<< to true, allow the Chart
        // to automatically display all points of the data set.
        dataSet = new ShiftingDataSet("RealTimeData", 100, true);
        chart.setDataSet(dataSet);

        // x values are time stamps, so let it be time steps definition
        chart.getXScale().setStepsDefinition(new TimeStepsDefinition());

        // fixed range of the y-axis
        chart.getYAxis().setRange(0, 1);

        // select the time interval that will be displayed
        visibleRange = new DataRange(0.0, 10000.0);

        // we will modify value in visible range for x-axis
        chart.getXAxis().setRange(visibleRange);
        chart.getXAxis().setVisibleRange(visibleRange);

        // maximum will be modified - the shifting feature of the chart will be enabled
        chart.getXAxis().setAutoRange(true);

        // enable the scrolling with new points
        chart.setShiftScroll(true);

        // disable the double buffering - may result in better performance in case of real time charts
        chart.setDoubleBuffered(false);

        // create a task that update sources and add it into timer
        final UpdateTask updateTask = new UpdateTask(dataSet);
        final Timer timer = new Timer();
        // Fixed-delay schedule starting after 2 s; points are added only after START is pressed
        // because pause starts as true.
        timer.schedule(updateTask, 2000, UPDATE_RATE * 1000);

        return chart;
    }

    private JPanel createPanel() {
        final JPanel pnlCommands = new JPanel(new BorderLayout());

        // horizontal scroll bar for simple scrolling in time
        sbVisibleRange = new JScrollBar(JScrollBar.HORIZONTAL);
        sbVisibleRange.setEnabled(false);
        sbVisibleRange.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
            // The scroll value is the offset of the visible maximum from the data minimum; the
            // window keeps the length of visibleRange, e.g. a value of 15000 with data from t
            // shows t + 5000 to t + 15000.
            public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e) {
                final int value = e.getValue();
                final double max = dataSet.getXRange().getMin() + value;
                final double min = max - visibleRange.getLength();
                chart.getXAxis().setVisibleRange(min, max);
            }
        });
        pnlCommands.add(sbVisibleRange);

        // button that starts and stops the updates
        final JButton btnPause = new JButton("START");
        btnPause.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The action command follows the button text, so a press while it reads STOP
                // pauses and any other press resumes.
                if("STOP".equals(evt.getActionCommand())) {
                    btnPause.setText("START");
                    pause = true;
                } else {
                    btnPause.setText("STOP");
                    pause = false;
                }
            }
        });
        pnlCommands.add(btnPause, java.awt.BorderLayout.SOUTH);

        return pnlCommands;
    }

    /**
     * Keeps the scroll bar at the newest data, with extent and minimum equal to the visible length
     * and the value at the maximum, e.g. 10000 visible of 25000 gives value 25000 in 10000 to
     * 25000.
     */
    private void dataRangeChanged(DataRange dataSetRange) {
        if(!dataSetRange.isDefined()) {
            // the event is sent before first call to the add() method
            return;
        }
        // While the whole data fits in the visible range the scroll bar stays disabled.
        if(dataSetRange.getLength() <= visibleRange.getLength()) {
            // the x-axis maximum is not bigger than the visible range so for sure all is visible
            // nothing to do in this case
            return;
        }

        if(!sbVisibleRange.isEnabled()) {
            sbVisibleRange.setEnabled(true);
        }

        // Casting the lengths to int limits this to about 24 days of data in milliseconds.
        final int min = (int)visibleRange.getLength();
        final int max = (int)dataSetRange.getLength();
        sbVisibleRange.setValues(max, min, min, max);
    }

    public static void main(String args[]) {
        final javax.swing.JFrame f = new javax.swing.JFrame("RealTime Demo");
        f.getContentPane().add(new RealTimeDemo());
        f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }

    private class UpdateTask extends TimerTask {
        private final AbstractDataSet dataSet;
        private final Random rnd = new Random(System.currentTimeMillis());

        private UpdateTask(AbstractDataSet dataSet) {
            this.dataSet = dataSet;
        }

        public void run() {
            // Skips the tick without cancelling it, so the task keeps running while paused.
            if(pause) {
                return;
            }
            for(int i = 0; i < NUMBER_OF_ADDED_POINTS; i++) {
                dataSet.add(System.currentTimeMillis(), rnd.nextDouble());
            }
        }
    }
}
