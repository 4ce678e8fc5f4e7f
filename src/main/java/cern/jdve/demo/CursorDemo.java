package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Demo application of the CursorInteractor. Shows how to sync DataSet's
 * XRange with cursor values.
 *
 * @see CursorInteractor
 */
public class CursorDemo extends JPanel implements ChartInteractionListener {

    /**
     * With generateX(-10.5, .15), the 30 X values run from -10.5 to -10.5 + 29 * .15 = -6.15.
     */
    private final int NUMBER_OF_POINTS = 30;

    /**
     * Two cursors bound the region shown by the trimmed data set.
     */
    private CursorInteractor[] cursors = new CursorInteractor[2];

    /**
     * Reused on every trim. After sorting, [0] holds the lower bound and [1] the upper.
     */
    private double[] cursorValues = new double[2];

    private XTrimmedDataSet cursorDataSet;

    /**
     * Creates new instance of CursorDemo
     */
    public CursorDemo() {
        initComponents();
    }

    /**
     * Notifies the demo that something happened since one of the cursors was dragged.
     *
     * @param evt event that contains information about what happened.
     */
    public void interactionPerformed(ChartInteractionEvent evt) {
        // Only cursor interactors trigger a trim. Other event sources are ignored.
        if (evt.getSource() instanceof CursorInteractor) {
            trimDataSet();
        }
    }

    /**
     * Trims the XRange of the DataSet that corresponds to the area between the
     * cursors so that only the area inside the cursors is displayed.
     */
    private void trimDataSet() {
        for (int i = 0; i < cursors.length; i++) {
            cursorValues[i] = cursors[i].getValue();
        }
        // The cursors can be dragged past each other, so the values are sorted to build the range
        // lower bound first.
        Arrays.sort(cursorValues);
        cursorDataSet.trimXRange(new DataRange(cursorValues[0], cursorValues[1]));
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        add(createChart(), BorderLayout.CENTER);

        setPreferredSize(new Dimension(600, 300));
    }

    /**
     * Evenly spaced values: xMin + i * increment, for example -10.5, -10.35, -10.2 and so on.
     */
    private double[] generateX(double xMin, double increment) {
        double[] xValues = new double[NUMBER_OF_POINTS];
        for (int i = 0; i < xValues.length; i++) {
            xValues[i] = xMin + (i * increment);
        }

        return xValues;
    }

    private double[] generateY() {
        return RandomDataGenerator.generateDoubleArray(0, .01, NUMBER_OF_POINTS);
    }

    private Chart createChart() {
        Chart chart = new Chart();
        ChartRenderer poly = ChartRenderer.create(ChartRenderer.POLYLINE_WITH_MARKERS);
        chart.addRenderer(poly);
        ChartRenderer area = ChartRenderer.create(ChartRenderer.AREA);
        chart.addRenderer(area);
        chart.setLegendVisible(true);

        double[] xValues = generateX(-10.5, .15);
        double[] yValues = generateY();
        DataSet ds = new DefaultDataSet("SimpleDemoDS", xValues, yValues);
        poly.setDataSet(ds);

        // The poly renderer draws the full data, while the area renderer draws only this view
        // restricted to the cursor range.
        cursorDataSet = new XTrimmedDataSet(ds, "CursorDS");
        area.setDataSet(cursorDataSet);

        for (int i = 0; i < cursors.length; i++) {
            CursorInteractor cursorInteractor = new CursorInteractor(true);
            cursorInteractor.setStyle(new Style(Color.RED));
            cursorInteractor.addChartInteractionListener(this);
            cursorInteractor.setValueLabelVisible(true);
            cursorInteractor.setCursorValueDisplayMode(CursorInteractor.CursorValueDisplayMode.DATA_POINT_X);
            chart.addInteractor(cursorInteractor);

            cursors[i] = cursorInteractor;
            // Cursor 0 starts at index (int)(30 * .25) = 7, with X -9.45. Cursor 1 starts at index
            // (int)(30 * .75) = 22, with X -7.2.
            cursorInteractor.setValue(ds.getX((int) (ds.getDataCount() * (i/2.0 + .25))));
        }

        // Trims once before any drag, so the area matches the initial cursor positions.
        trimDataSet();

        return chart;
    }

    /**
     * Read-only view onto a contiguous index window of another data set. Index 0 here maps to the
     * window's first index there.
     */
    private class XTrimmedDataSet extends AbstractDataSet {

        private final DataSet xTrimmedDataSet;
        private IndexWindow xTrimmedIndexWindow;

        protected XTrimmedDataSet(DataSet xTrimmedDataSet, String name) {
            super(name);

            setProperty("AbstractDataSet$editable", false, false);
            AssertUtils.notNull("xTrimmedDataSet", xTrimmedDataSet);
            this.xTrimmedDataSet = xTrimmedDataSet;

            // The initial window spans the whole X and Y range of the wrapped data set.
            xTrimmedIndexWindow = xTrimmedDataSet.getIndexWindow(new DataWindow(xTrimmedDataSet.getXRange(), xTrimmedDataSet.getYRange()), false, null);
        }

        /**
         * Add a value at a given index in this DataSet.
         * Not supported.
         *
         * @param index The index to add the value at.
         * @param x The X value for this index.
         * @param y The Y value for this index.
         */
        public void add(int index, double x, double y) {
            throw new UnsupportedOperationException("The data set is not editable!");
        }

        /**
         * Gets the number of points defined for this DataSet.
         *
         * @return the number of points on which this DataSet is defined.
         */
        public int getDataCount() {
            // The number of points equals the length of the current index window.
            return xTrimmedIndexWindow.getXRange().getLength();
        }

        /**
         * Gets the X value at a given index.
         *
         * @param index
         * @return the X value at the given index
         */
        public double getX(int index) {
            // Shifts by the window start. For example, with a window starting at 7, getX(0)
            // returns the wrapped set's X at index 7.
            return xTrimmedDataSet.getX(index + xTrimmedIndexWindow.getXRange().getMin());
        }

        /**
         * Gets the Y value at a given index.
         *
         * @param index
         * @return the Y value at the given index.
         */
        public double getY(int index) {
            return xTrimmedDataSet.getY(index + xTrimmedIndexWindow.getXRange().getMin());
        }

        /**
         * Removes a value from this DataSet.
         * Not supported.
         *
         * @param fromIndex
         * @param toIndex
         */
        public void remove(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("The data set is not editable!");
        }

        /**
         * Restricts this DataSet to the points of the underlying DataSet
         * that lie inside the given X range.
         *
         * @param newXRange the X range to keep
         */
        public void trimXRange(DataRange newXRange) {
            DataWindow newDataWindow = new DataWindow(newXRange, getYRange());
            xTrimmedIndexWindow = xTrimmedDataSet.getIndexWindow(newDataWindow, false, null);
            // The change event carries the window's bounds as indices of the wrapped data set.
            fireDataChanged(xTrimmedIndexWindow.getXRange().getMin(), xTrimmedIndexWindow.getXRange().getMax());
        }
    }


    public static void main(String[] args) {
        JFrame f = new JFrame("CursorDemo");
        f.getContentPane().add(new CursorDemo());

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
