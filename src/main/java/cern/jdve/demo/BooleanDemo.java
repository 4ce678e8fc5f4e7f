/*
 * Builds a panel with two stacked charts: the top one draws two random analog series as polylines,
 * the bottom one draws two random 0/1 series as boolean traces. Each chart lives in a ChartPanel
 * that pairs it with a side table. When the chart's cursor fires an interaction event, the panel
 * passes the cursor's X value to the table model, which looks up each data set's Y value at that
 * X. After both panels exist, their X axes and their cursor interactors are tied together with
 * synchronizeWith.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.BooleanDataSet;
import cern.jdve.data.BooleanDataSource;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.event.CursorInteractionEvent;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.interactor.ZoomInteractor;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the usage of boolean data sets with interactors.
 *
 * @see cern.jdve.data.BooleanDataSet
 */
public class BooleanDemo extends JPanel {

    /**
     * Passed as the point count to every generator call, so both analog series and both boolean
     * series are requested with the same length.
     */
    private static final int NUMBER_OF_POINTS = 35;

    private ChartPanel analogChart;

    private ChartPanel booleanChart;

    private JSplitPane splitPane;

    /** Creates new instance of BooleanDemo */
    public BooleanDemo() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        // Vertical split: the analog chart goes on top and the boolean chart goes below.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane, BorderLayout.CENTER);

        analogChart = new ChartPanel(true, createAnalogDataSource());
        splitPane.setTopComponent(analogChart);

        booleanChart = new ChartPanel(false, createBooleanDataSource());
        // The boolean chart holds two data sets, Bool1 and Bool2, so styles 0 and 1 cover both
        // traces and both get a 3-pixel stroke.
        ChartRenderer renderer = booleanChart.chart.getRenderer(0);
        renderer.getStyle(0).setStroke(new BasicStroke(3f));
        renderer.getStyle(1).setStroke(new BasicStroke(3f));
        splitPane.setBottomComponent(booleanChart);

        // Places the divider at about two thirds of the preferred height. The division runs first,
        // so a height of 610 gives 203 * 2 = 406.
        splitPane.setDividerLocation(getPreferredSize().height / 3 * 2);

        // Ties the analog X axis to the boolean one so the two charts are driven together along X.
        analogChart.chart.getXAxis().synchronizeWith(
            booleanChart.chart.getXAxis(), true);

        // Index 0 is the CursorInteractor because ChartPanel.initComponent adds it before the zoom
        // and scroll interactors. The casts rely on that order.
        CursorInteractor analogCursor = (CursorInteractor)analogChart.chart.getInteractor(0);
        CursorInteractor boolCursor = (CursorInteractor)booleanChart.chart.getInteractor(0);
        analogCursor.synchronizeWith(boolCursor, true);

    }

    /**
     * Two random double series named DS1 and DS2 in a plain DefaultDataSource.
     */
    private DataSource createAnalogDataSource() {
        DataSource dataSource = new DefaultDataSource();
        dataSource.addDataSet(new DefaultDataSet("DS1", RandomDataGenerator.generateDoubleArray(0, 1, NUMBER_OF_POINTS)));
        dataSource.addDataSet(new DefaultDataSet("DS2", RandomDataGenerator.generateDoubleArray(1, 1, NUMBER_OF_POINTS)));

        return dataSource;
    }

    /**
     * Two random zero/one series, wrapped in a BooleanDataSource so the boolean renderer can draw
     * them.
     */
    private DataSource createBooleanDataSource() {
        BooleanDataSet ds1 = new BooleanDataSet("Bool1", RandomDataGenerator.generateZeroOneArray(0, NUMBER_OF_POINTS));
        BooleanDataSet ds2 = new BooleanDataSet("Bool2", RandomDataGenerator.generateZeroOneArray(1, NUMBER_OF_POINTS));

        return new BooleanDataSource(new BooleanDataSet[] { ds1, ds2 });
    }

    /**
     * Shows a table with plots with their Y values for the current cursor position.
     *
     */
    static class ChartPanel extends JPanel implements ChartInteractionListener {
        /**
         * Left package-visible so BooleanDemo can reach the renderer, X axis and interactors of
         * each panel.
         */
        Chart chart;
        private JTable table;
        /**
         * Selects polyline rendering, legend and marker checkbox when true, or boolean rendering
         * with a category Y scale when false.
         */
        private boolean analog = false;

        /** Creates new instance of ChartPanel */
        public ChartPanel(boolean analog, DataSource dataSource) {
            // The order matters: analog must be set before initComponent reads it, and
            // setDataSource needs the chart and table that initComponent creates.
            this.analog = analog;
            initComponent();
            setDataSource(dataSource);
        }

        /**
         * Gives the same source to the chart and the table model, so table row i names and reads
         * the i-th plotted data set.
         */
        private void setDataSource(DataSource dataSource) {
            chart.setDataSource(dataSource);
            ((PlotsTableModel)table.getModel()).setDataSource(dataSource);
        }

        /**
         * From ChartInteractionListener.
         *
         */
        public void interactionPerformed(ChartInteractionEvent evt) {
            ((PlotsTableModel)table.getModel()).setCurrentValue(
                ((CursorInteractionEvent)evt).getCurrentValue());
        }

        private void initComponent() {
            setLayout(new BorderLayout());
            setPreferredSize(new Dimension(800, 300));

            chart = new Chart();
            chart.setXScaleTitle("X");
            chart.setYScaleTitle("Values");
            chart.getArea().setLeftMargin(70);

            // Added first so it sits at index 0, which BooleanDemo casts back to CursorInteractor.
            // This panel listens to it to refresh the table.
            CursorInteractor interactor = new CursorInteractor(true);
            interactor.addChartInteractionListener(this);
            chart.addInteractor(interactor);
            ZoomInteractor zoom = new ZoomInteractor();
            zoom.setAnimationStep(0);
            chart.addInteractor(zoom);
            chart.addInteractor(ChartInteractor.SCROLL);

            if (analog) {
                chart.setRenderingType(ChartRenderer.POLYLINE);
                chart.addInteractor(ChartInteractor.DATA_PICKER);

                chart.setLegendTitle("Legend");
                chart.setLegendVisible(true);
                chart.setAntiAliasing(true);
            } else {
                // The boolean chart treats its Y scale as categories and draws its major Y grid
                // lines dashed, 5 units on and 5 off.
                chart.setRenderingType(ChartRenderer.BOOLEAN);
                chart.getYScale().setCategory(true);
                chart.getYGrid().setMajorStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_BEVEL, 1f, new float[] { 5, 5 }, 0f));
            }
            add(chart, BorderLayout.CENTER);

            // The model starts with no source and therefore zero rows; the constructor supplies
            // the real source right after.
            table = new JTable(new PlotsTableModel(null));
            JScrollPane sp = new JScrollPane(table);
            // Preferred, minimum and maximum are all 150x100, which keeps the table column narrow
            // beside the chart.
            sp.setPreferredSize(new Dimension(150, 100));
            sp.setMinimumSize(new Dimension(150, 100));
            sp.setMaximumSize(new Dimension(150, 100));
            add(sp, BorderLayout.EAST);

            if (analog) {
                // Declared final so the anonymous listener can read it. Unchecking goes back to
                // POLYLINE, the same type the analog chart starts with.
                final JCheckBox cbMarkers = new JCheckBox("Data points markers");
                cbMarkers.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent evt) {
                        if (cbMarkers.isSelected()) {
                            chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);
                        } else {
                            chart.setRenderingType(ChartRenderer.POLYLINE);
                        }
                    }
                });
                JPanel pnlSouth = new JPanel();
                pnlSouth.add(cbMarkers);
                add(pnlSouth, BorderLayout.SOUTH);
            }
        }

        /**
         * Table with one row per data set of the shared source: column 0 holds the set's name and
         * column 1 holds its Y value at the last cursor X.
         */
        private class PlotsTableModel extends AbstractTableModel {

            private final String[] COLUMN_NAMES = new String[] { "Name", "Value" };
            private DataSource dataSource;
            /**
             * The cursor X from the latest event. It stays 0.0 until the first cursor event
             * arrives.
             */
            private double currentValue;

            private PlotsTableModel(DataSource dataSource) {
                setDataSource(dataSource);
            }

            /**
             * Repaints rows 0 to count - 1. The guard skips a null or empty source, where the
             * range would end at -1.
             */
            public void setCurrentValue(double currentValue) {
                this.currentValue = currentValue;
                if (dataSource != null && dataSource.getDataSetsCount() > 0) {
                    super.fireTableRowsUpdated(0, dataSource.getDataSetsCount() - 1);
                }
            }

            /**
             * Stores the new source and notifies rows 0 to count - 1 of it, with the same null and
             * empty guard as setCurrentValue.
             */
            public void setDataSource(DataSource ds) {
                this.dataSource = ds;

                if (dataSource != null && dataSource.getDataSetsCount() > 0) {
                    super.fireTableRowsUpdated(0, dataSource.getDataSetsCount() - 1);
                }
            }

            public int getColumnCount() {
                return COLUMN_NAMES.length;
            }

            public String getColumnName(int column) {
                return COLUMN_NAMES[column];
            }

            public int getRowCount() {
                // A null source yields zero rows, so the JTable never calls getValueAt before a
                // source is set.
                return dataSource != null ? dataSource.getDataSetsCount() : 0;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                // Casts to AbstractDataSet to reach getName and getDataPointIndex. Both analog and
                // boolean sets are read this way.
                AbstractDataSet ds = (AbstractDataSet)dataSource.getDataSet(rowIndex);

                if (columnIndex == 0) {
                    return ds.getName();
                }

                // Maps the cursor X to a point index of this set, then returns that point's Y. The
                // row therefore shows the value at the data point the set picks for the cursor
                // position.
                int index = ds.getDataPointIndex(currentValue);

                return new Double(ds.getY(index));
            }
        }
    }

    public static void main(String[] args) {
        // The title lists the interactions the two panels offer: dragging the cursor, zooming, and
        // scrolling with the arrow keys.
        JFrame f = new JFrame("BoolDemo [drag cursors on top of charts / zoom / use arrow keys when zooming (optionally with SHIFT button)]");
        f.getContentPane().add(new BooleanDemo());

        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
