/*
 * Builds a DataViewer with three tabs of charts. The first holds four charts of random data whose
 * X axes are linked in pairs. The second holds an editable data set with edit interactors and a
 * toolbar, next to two more views. The third holds a contour view built from ContourDemo's data
 * set. RandomDataModifier is a TimerTask that, once started, replaces the values of its registered
 * data sets one at a time, every five seconds, in round-robin order.
 */
package cern.jdve.demo;

import cern.jdve.Axis;
import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.InteractorsToolbar;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.viewer.DVView;
import cern.jdve.viewer.DataView;
import cern.jdve.viewer.DataViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Demo of DataViewer.
 */
public class DataViewerDemo extends JPanel {

    /**
     * Point count of every random series made by generateY.
     */
    private final static int NUMBER_OF_POINTS = 51;

    /** Creates new instance of DataViewerDemo */
    public DataViewerDemo() {
        initComponents();
    }

    private void initComponents() {
        setPreferredSize(new Dimension(800, 500));
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);
    }

    private double[] generateY() {
        // Each call returns a fresh random array, so each data set gets its own values.
        return RandomDataGenerator.generateDoubleArray(5, 1, NUMBER_OF_POINTS);
    }

    private Component createChart() {
        DataViewer viewer = new DataViewer();

        Chart chart1 = new Chart();
        chart1.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);
        // Dark foreground on a pale background for chart1's plot area.
        chart1.getArea().setStyle(new Style(Color.black, new Color(255, 245, 235)));
        chart1.setDataSet(new DefaultDataSet("DS1", generateY()));
        chart1.getRenderer(0).setStyle(0, new Style(Color.green, Color.yellow));
        chart1.addInteractor(ChartInteractor.ZOOM);
        chart1.addInteractor(ChartInteractor.DATA_PICKER);
        chart1.setLegendTitle("My Legend");
        chart1.setLegendVisible(true);

        Chart chart2 = new Chart();
        chart2.setDataSet(new DefaultDataSet("DS2", generateY()));
        chart2.setRenderingType(ChartRenderer.SCATTER);
        chart2.addInteractor(ChartInteractor.ZOOM);
        chart2.addInteractor(ChartInteractor.DATA_PICKER);
        // chart2 uses a dark blue-grey area, so both of its scales switch labels and lines to
        // white for contrast.
        chart2.getArea().setBackground(new Color(80, 96, 114));
        chart2.getArea().setStyle(new Style(Color.white, new Color(80, 96, 114)));
        chart2.getXScale().setLabelForeground(Color.white);
        chart2.getXScale().setForegroundColor(Color.white);
        chart2.getYScale().setLabelForeground(Color.white);
        chart2.getYScale().setForegroundColor(Color.white);

        // Links chart1's X axis with chart2's.
        chart1.synchronizeAxis(chart2, Axis.X_AXIS, true);

        // Data views are added in the order chart1, chart2, bar and area, giving them indices 0 to
        // 3. The getDataView(2) and getDataView(3) calls below depend on that order.
        DVView view = new DVView("MyView1");
        DataView dataView1 = new DataView(chart1);
        dataView1.setName("DataView1");
        view.addDataView(dataView1);
        view.addDataView(new DataView(chart2));

        DataView dataView3 = new DataView(new DefaultDataSet("DS3", generateY()), DataView.BAR_VIEW);
        dataView3.getChart().getArea().setStyle(new Style(Color.black, new Color(112, 128, 144)));
        view.addDataView(dataView3);

        DataView dataView4 = new DataView(new DefaultDataSet("DS4", generateY()), DataView.AREA_VIEW);
        dataView4.getChart().getArea().setStyle(new Style(Color.black, new Color(0, 250, 154)));
        view.addDataView(dataView4);

        // Links the bar chart (index 2) to chart1 and the area chart (index 3) to chart2 along X.
        chart1.synchronizeAxis(view.getDataView(2).getChart(), Axis.X_AXIS, true);
        chart2.synchronizeAxis(view.getDataView(3).getChart(), Axis.X_AXIS, true);

        // The two pickers differ only in their third constructor flag.
        view.getDataView(2).getChart().addInteractor(new DataPickerInteractor(false, true, false));
        view.getDataView(3).getChart().addInteractor(new DataPickerInteractor(false, true, true));
        viewer.addView(view);

        // second view: editable data sets
        DefaultDataSet ds1 = new DefaultDataSet("DS5", generateY());
        // Only DS5 is made editable; DS6 stays a plain DefaultDataSet in the same source.
        ds1.setEditable(true);
        DataSet ds2 = new DefaultDataSet("DS6", generateY());
        DVView view2 = new DVView("MyView2", DVView.VERTICAL_LAYOUT);
        DataView dataView2 = new DataView(new DefaultDataSource(new DataSet[]{ds1, ds2}));
        // Replaces the chart's interactors with the set returned by createEditIteractors. The
        // chart's toolbar is then placed above the view's content.
        dataView2.getChart().setInteractors(ChartInteractor.createEditIteractors());
        InteractorsToolbar toolbar = dataView2.getChart().getInteractorsToolbar();
        dataView2.getContentPane().add(toolbar, BorderLayout.NORTH);
        dataView2.setName("DataView2");
        view2.addDataView(dataView2);
        view2.addDataView(new DataView(new DefaultDataSet("DS7", generateY()), DataView.SCATTER_VIEW));
        view2.addDataView(new DataView(new DefaultDataSet("DS8", generateY()), DataView.POLYLINE_VIEW));
        viewer.addView(view2);

        // third view: contour data set
        DVView view3 = new DVView("ImageView");
        // The contour view takes its data from ContourDemo, and its picker uses flags true, false,
        // true.
        view3.addDataView(new DataView(ContourDemo.createDataSet(), DataView.CONTOUR_VIEW));
        view3.getDataView(0).getChart().addInteractor(new DataPickerInteractor(true, false, true));
        viewer.addView(view3);

        return viewer;
    }

    private class RandomDataModifier extends TimerTask {

        /**
         * Raw list of data sets. run casts each entry to DefaultDataSet, so any other DataSet type
         * added here makes run throw ClassCastException.
         */
        private final List dataSets = new ArrayList();
        /**
         * Position of the next data set to refresh. It wraps modulo the list size: with three sets
         * it goes 0, 1, 2, 0 and so on.
         */
        private int index = 0;

        public void addDataSet(DataSet ds) {
            dataSets.add(ds);
        }

        /**
         * Schedules the task on a new Timer with a 5000 ms delay and 5000 ms period. A TimerTask
         * can be scheduled only once, so a second call to start throws IllegalStateException.
         */
        public void start() {
            Timer timer = new Timer();
            timer.schedule(this, 5000, 5000);
        }

        /**
         * Runs on the Timer's thread, not the Swing event thread. It assumes at least one set was
         * added; with an empty list, get(0) throws before the modulo step runs.
         */
        public void run() {
            DefaultDataSet ds = (DefaultDataSet) dataSets.get(index);
            double[] yData = generateY();
            // Passes the fresh random array as both arguments of set.
            ds.set(yData, yData);
            index = (index + 1) % dataSets.size();
        }
    }

    public static void main(String[] args) {
        // Shows the viewer in a frame and exits the application when the frame closes.
        JFrame f = new JFrame("DataViewerDemo");
        f.getContentPane().add(new DataViewerDemo());

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
