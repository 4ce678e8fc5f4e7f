/*
 * Builds a vertical split with an editable chart on top and a table below, both showing one data
 * source of three random series, with a row of controls underneath. getDataSource creates the
 * three 401-point sets lazily, so createTable and createChart get the same instance whichever runs
 * first; createChart also stores the chart in the field used by the control listeners and main.
 * Point selections in the chart become highlights in the table, and dragging an edited point moves
 * a dashed indicator line. The controls select points, choose the edited set, and change a set's
 * style and visibility through setProperty. main adds the chart's interactor toolbar and selects
 * the zoom tool.
 */
package cern.jdve.demo;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.InteractorsToolbar;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.data.EditableInBoundsEditionHint;
import cern.jdve.data.ExcMarginalPointsEditionHint;
import cern.jdve.demo.data.RandomDataGenerator;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.event.DataSetPointsSelectionEvent;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.graphic.DataIndicator;
import cern.jdve.table.DataSourceTableModel;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.DisplayPoint;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Stand-alone edit demo.
 */
public class EditDemo extends JPanel {
    private static final int NUMBER_OF_POINTS = 401;
    private Chart chart;
    private JDVETable table;
    /**
     * Created once by getDataSource; chart and table both hold it, so edits in one are seen
     * through the same data sets.
     */
    private DataSource dataSource;
    private DataIndicator dataIndicator;

    public EditDemo() {
        initComponents();
    }
    
    private void initComponents() {
        setPreferredSize(new Dimension(600,600));
        setLayout(new BorderLayout());

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(300);

        // createTable runs before createChart, so the table field used by the chart's selection
        // listener is already set before that listener is registered.
        JScrollPane scrollPane = new JScrollPane(createTable());
        splitPane.setBottomComponent(scrollPane);

        // This local points to the same Chart that createChart stores in the field.
        Chart chart = createChart();
        splitPane.setTopComponent(chart);

        add(splitPane,BorderLayout.CENTER);
        add(createCommandsPanel(),BorderLayout.SOUTH);

        // Add some debug property listener to check the receiving of edited events
        // with the same or none interaction instance.
        for(ChartInteractor chartInteractor : chart.getInteractors()) {
            // Only interactors present at this point get the printing listener; any added later
            // are not covered.
            chartInteractor.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    System.out.println("EditDemo#propertyChange ["+evt+
                            "] : "+evt.getPropertyName()+" [ "+evt.getOldValue()+" -> "+evt.getNewValue()+" ]");
                }
            });
        }
    }

    private double[] generateY(double seed) {
        double[] y = RandomDataGenerator.generateDoubleArray(seed,2,NUMBER_OF_POINTS);
        // Only the seed-0 series (SimpleDemoDS1) gets a NaN at index 2, which matches the undef
        // value set on that set in getDataSource.
        if(seed == 0d) {
            y[2] = Double.NaN;
        }
        // Indices 10 to 14 are forced to 0, giving a flat stretch of five points; this needs at
        // least 15 points.
        for(int i = 10; i < 15; ++i) {
            y[i] = 0;
        }
        return y;
    }

    private double[] generateX() {
        double[] x = new double[NUMBER_OF_POINTS];
        // x equals the point index, 0 to 400, so an X data value such as 5 also names point index
        // 5.
        for(int i = 0; i < x.length; ++i) {
            x[i] = i;
        }
        return x;
    }

    private DataSource getDataSource() {
        // Lazy creation keeps one shared instance, whichever of createTable or createChart asks
        // first.
        if (dataSource == null) {
            dataSource = new DefaultDataSource();
            DefaultDataSet dataSet1 = new DefaultDataSet("SimpleDemoDS1", generateX(), generateY(0.0));
            // Set 0 is editable with the in-bounds hint, set 1 is never made editable, and set 2
            // is editable with the marginal-points hint.
            dataSet1.setEditionHint(new EditableInBoundsEditionHint());
            dataSet1.setEditable(true);
            DefaultDataSet dataSet2 = new DefaultDataSet("SimpleDemoDS2", generateX(), generateY(1.0));
            DefaultDataSet dataSet3 = new DefaultDataSet("SimpleDemoDS3", generateX(), generateY(2.0));
            dataSet3.setEditable(true);
            dataSet3.setEditionHint(new ExcMarginalPointsEditionHint());
            // The add order fixes the indices 0, 1 and 2 that the combo box and the Select button
            // pass to getDataSet.
            dataSource.addDataSet(dataSet1);
            dataSource.addDataSet(dataSet2);
            dataSource.addDataSet(dataSet3);
            dataSet1.setUndefValue(Double.NaN);
        }

        return dataSource;
    }

    private JPanel createCommandsPanel() {
        final JPanel pnl = new JPanel();
        /**
         * Selection controller
         */
        final JTextField tfSelect = new JTextField();
        tfSelect.setPreferredSize(new Dimension(100,26));
        JButton btnSelect = new JButton("Select");
        btnSelect.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The text is split on single spaces and the first two tokens are parsed, so "10
                // 20" calls setSelection(10, 20) on set 2. Text with a non-numeric token or
                // doubled spaces throws NumberFormatException, and text with fewer than two tokens
                // throws ArrayIndexOutOfBoundsException, both inside this listener.
                String[] index = tfSelect.getText().split(" ");
                int[] idx = new int[]{Integer.parseInt(index[0]),Integer.parseInt(index[1])};
                chart.getPointsSelectionModel(dataSource.getDataSet(2)).setSelection(idx[0], idx[1]);
            }
        });
        pnl.add(btnSelect);
        pnl.add(tfSelect);

        /**
         * Dataset selector
         */
        final JComboBox cbDataSet = new javax.swing.JComboBox();
        // The items are data source indices; DefaultComboBoxModel selects the first item, so the
        // Style and Visible controls act on set 0 until another item is chosen.
        cbDataSet.setModel(new DefaultComboBoxModel(new Integer[] {0,1,2}));
        cbDataSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Only choosing an item here changes the edited set; the other controls just read
                // the current item.
                chart.getEditionManager().setEditedDataSet(dataSource.getDataSet((Integer)cbDataSet.getSelectedItem()));
            }
        });
        pnl.add(cbDataSet);

        /**
         * The color chooser control
         */
        final JButton btnStyle = new JButton("Style");
        btnStyle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The dialog opens over this panel with blue preselected, and it blocks until the
                // user closes it.
                Color newColor = JColorChooser.showDialog(EditDemo.this,"Choose Color", Color.BLUE);
                DataSet dataSet = dataSource.getDataSet((Integer)cbDataSet.getSelectedItem());
                dataSet.setProperty("style",new Style(newColor),true);
            }
        });
        pnl.add(btnStyle);

        /**
         * The DataSet visibility control.
         */
        final JCheckBox cbVisible = new JCheckBox("Visible");
        cbVisible.setSelected(true);
        cbVisible.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DataSet dataSet = dataSource.getDataSet((Integer)cbDataSet.getSelectedItem());
                // The boolean is autoboxed into the property value; the legend checkbox below
                // works the same way with the "visibleInLegend" property.
                dataSet.setProperty("visible",cbVisible.isSelected(),true);
            }
        });
        pnl.add(cbVisible);

        /**
         * The DataSet legend visibility controller
         */
        final JCheckBox cbVisibleInLegend = new JCheckBox("Visible in Legend");
        cbVisibleInLegend.setSelected(true);
        cbVisibleInLegend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DataSet dataSet = dataSource.getDataSet((Integer)cbDataSet.getSelectedItem());
                dataSet.setProperty("visibleInLegend",cbVisibleInLegend.isSelected(),true);
            }
        });
        pnl.add(cbVisibleInLegend);

        return pnl;
    }
    
    private Chart createChart() {
        // Assigns the field, not a local variable, because the listeners in createCommandsPanel
        // and main read chart from the field.
        chart = new Chart();
        chart.setRenderingType(ChartRenderer.POLYLINE_WITH_MARKERS);
        chart.setDataSource(getDataSource());
        chart.setInteractors(ChartInteractor.createEditIteractors());

        /* Add vertical line indicator to show final data point during drawing process */
        dataIndicator = new DataIndicator(DataIndicator.X_VALUE, 5, "Int. stop");
        dataIndicator.setTextLocation(0.90);
        dataIndicator.getLabelRenderer().setBackground(Color.white);
        dataIndicator.getLabelRenderer().setBorder(new LineBorder(Color.black));
        dataIndicator.setStyle(new Style(
                new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, new float[]{5, 5}, 5f),
                Color.green.darker(), Color.black));
        chart.addDecoration(dataIndicator);

        chart.setYScaleTitle("Random values");
        chart.setLegendPosition("South");
        chart.getLegend().setTitle("Demo data sets");
        chart.setLegendVisible(true);
        chart.setPreferredSize(new Dimension(600, 300));
        chart.addPointsSelectionListener(new PointsSelectionListener() {

                    public void selectionChanged(PointsSelectionEvent evt) {
                        // The cast assumes every selection event from this chart is a
                        // DataSetPointsSelectionEvent. A non-empty selection adds highlights for
                        // that data set, and an empty one clears all table highlights.
                        DataSetPointsSelectionEvent e = (DataSetPointsSelectionEvent) evt;
                        int[] selection = e.getSelection();
                        if (selection.length > 0) {
                            table.addHighlightedPoints(e.getDataSet(), selection);
                        } else {
                            table.clearHighlightedPoints();
                        }
                    }
                });

        // Edit interactor
        chart.getInteractorOfType(ChartInteractor.CHANGE_POINTS).addChartInteractionListener(new ChartInteractionListener() {

            public void interactionPerformed(ChartInteractionEvent evt) {
                DisplayPoint p = evt.getDisplayPoint();
                // While dragging, the line follows the mouse: its pixel x is converted to a data
                // value with xToData. On release, the line snaps to the x of the point that was
                // edited. Each branch repaints so the moved line appears at once.
                if (evt.getMouseEvent().getID() == MouseEvent.MOUSE_DRAGGED) {
                    // Evaluate controller value
                    double value = chart.getCoordinateSystem().xToData(p.getXCoord(),false);
                    dataIndicator.setValue(value);
                    chart.repaintChart();
                } else if (evt.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED) {
                    dataIndicator.setValue(p.getX());
                    chart.repaintChart();
                }
            }
        });

        return chart;
    }
    
    private JTable createTable() {
        // The table model wraps the same data source as the chart, so both views show the same
        // data sets.
        DataSourceTableModel tableModel = new DataSourceTableModel(getDataSource());
        table = new JDVETable(tableModel);
        return table;
    }
    
    public static void main(String[] args) {
        JFrame f = new JFrame("Edition demo");
        EditDemo demo = new EditDemo();
        f.getContentPane().add(demo,BorderLayout.CENTER);
        
        // demo.chart is the field assigned in createChart, which the constructor has already run.
        InteractorsToolbar toolbar = demo.chart.getInteractorsToolbar();
        f.getContentPane().add(toolbar,BorderLayout.NORTH);
        demo.chart.getInteractorsToolbar().selectInteractorButton("zoom");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.pack();
        f.setVisible(true);
    }
}
