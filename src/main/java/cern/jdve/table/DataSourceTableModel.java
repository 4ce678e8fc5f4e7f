package cern.jdve.table;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;
import cern.jdve.utils.AssertUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * DataSourceTableModel is an implementation of the TableModel where the columns for a
 * given visible DataSet contain its X and Y coordinates, plus its Z coordinates if the
 * DataSet is from type DataSet3D.
 * 
 */
public class DataSourceTableModel extends AbstractTableModel {

    /** The back storage for the stored DataSources */
    private DataSource[] dataSources = new DataSource[0];

    /** The back storage for the column names */
    private String[] columnNames = new String[0];

    /** The back storage for the columns related to the DataSet */
    private DataSetColumns[] columns = new DataSetColumns[0];

    /** The DataSets (with its columns) currently stored in the DataSources in the model */
    private final List<DataSetColumns> dataSets = new ArrayList<DataSetColumns>();

    /* Rows count, cached */
    private int rowsCount = 0;

    /**
     * Listens to every data set of every source, visible or not, so that row counts and visibility
     * changes are picked up.
     */
    private DataSetListener dataSetListener;

    private DataSourceListener dataSourceListener;

    /**
     * Create an empty TableModel. The model can be reused for other tables by using the
     * setDataSource method.
     */
    public DataSourceTableModel() {
        init();
    }

    /**
     * Construct a DataSourceTableModel to display a single DataSet.
     * 
     * @param dataSet
     *            the DataSet to display in the table
     */
    public DataSourceTableModel(DataSet dataSet) {
        this();
        setDataSet(dataSet);
    }

    /**
     * Construct a DataSourceTableModel to display the DataSets of a DataSource.
     * 
     * @param dataSource
     *            with DataSets to display in the table
     */
    public DataSourceTableModel(DataSource dataSource) {
        this();
        setDataSource(dataSource);
    }

    public DataSourceTableModel(DataSource[] dataSources) {
        this();
        setDataSources(dataSources);
    }

    private void init() {
        dataSourceListener = new TableDataSourceListener();
        dataSetListener = new TableDataSetListener();
    }

    /**
     * Sets the DataSet for the table.
     * 
     * @param dataSet
     *            to be used in the table model
     */
    public void setDataSet(DataSet dataSet) {
        AssertUtils.notNull("data set", dataSet);
        setDataSource(new DefaultDataSource(dataSet));
    }

    /**
     * Sets the DataSource for the table.
     * 
     * @param dataSource
     *            to be used in the table model
     */
    public void setDataSource(DataSource dataSource) {
        AssertUtils.notNull("data source", dataSource);
        setDataSources(new DataSource[] {dataSource});
    }

    /**
     * Sets the data source for the table.
     * 
     * @param dataSources
     *            to be used in the table model
     */
    public void setDataSources(DataSource[] dataSources) {
        AssertUtils.notNull("data sources", dataSources);
        // The old listeners must be removed while the old array is still held. Once the field is
        // replaced they can no longer be found.
        uninstallListeners();
        this.dataSources = dataSources;
        installListeners();
        // Columns must be rebuilt before the structure event, because the table reads names and
        // counts while handling it.
        retrieveColumns();
        retrieveRowsCount();
        fireTableStructureChanged();
    }

    /**
     * Returns the data sources for the table.
     * 
     * @return the DataSources used in the table model
     */
    public DataSource[] getDataSources() {
        // The setters reject null, so this guard only matters before anything is set.
        if (dataSources == null) {
            return new DataSource[0];
        }
        return dataSources;
    }

    /**
     * Returns the number of columns in the model.
     * 
     * @return the number of columns in the model
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Returns Double.class for columns
     * 
     * @param column
     *            the column being queried
     * @return Double.class
     */
    public Class getColumnClass(int column) {
        return Double.class;
    }

    /**
     * Returns the number of rows in the model.
     * 
     * @return the number of rows in the model
     */
    public int getRowCount() {
        return rowsCount;
    }

    /**
     * Returns the value for the cell at columnIndex and rowIndex.
     * 
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {
        // The same table column number is passed on, and the DataSetColumns entry shifts it by its
        // own columnIndex.
        return columns[column].getValue(row, column);
    }

    /**
     * Set the value of the coordinate in a cell
     * 
     * @param value
     *            the value being set
     * @param row
     *            the row whose value is to be set
     * @param column
     *            the column whose value is to be set
     */
    public void setValueAt(Object value, int row, int column) {
        columns[column].setValue(value, row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return columns[column].isEditable(row);
    }

    int getDataSetCount() {
        return dataSets.size();
    }

    DataSetColumns getDataSet(int i) {
        return dataSets.get(i);
    }

    public DataSet getDataSetForColumn(int column) {
        return columns[column].dataSet;
    }

    DataSetColumns getDataSetColumns(int column) {
        return columns[column];
    }

    private void installListeners() {
        int dataSetCnt;
        if (dataSources != null) {
            for (int j = 0; j < dataSources.length; j++) {
                dataSources[j].addDataSourceListener(dataSourceListener);
                dataSetCnt = dataSources[j].getDataSetsCount();
                for (int i = 0; i < dataSetCnt; i++) {
                    dataSources[j].getDataSet(i).addDataSetListener(dataSetListener);
                }
            }
        }
    }

    private void uninstallListeners() {
        int dataSetCnt;
        if (dataSources != null) {
            for (int j = 0; j < dataSources.length; j++) {
                dataSources[j].removeDataSourceListener(dataSourceListener);
                dataSetCnt = dataSources[j].getDataSetsCount();
                for (int i = 0; i < dataSetCnt; i++) {
                    dataSources[j].getDataSet(i).removeDataSetListener(dataSetListener);
                }
            }
        }
    }

    /**
     * Only visible data sets get columns, and they are laid out in source order and then data set
     * order. Each DataSetColumns records the first column it owns.
     */
    private void retrieveColumns() {
        int columnIndex = 0;
        DataSetColumns c;
        DataSet dataSet;
        dataSets.clear();
        List<DataSetColumns> tmp = new ArrayList<DataSetColumns>();
        List<String> cNames = new ArrayList<String>();
        for (int i = 0; i < dataSources.length; i++) {
            for (int j = 0; j < dataSources[i].getDataSetsCount(); j++) {
                dataSet = dataSources[i].getDataSet(j);
                if (dataSet.isVisible()) {
                    c = new DataSetColumns(columnIndex, dataSet);
                    for (int k = 0; k < c.getColumnsCount(); k++) {
                        cNames.add(c.getColumnName(k));
                        tmp.add(c);
                        columnIndex++;
                    }
                    dataSets.add(c);
                }
            }
        }
        // Names repeat per data set, for example X, Y, X, Y, Z.
        columnNames = cNames.toArray(new String[cNames.size()]);
        columns = new DataSetColumns[tmp.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = tmp.get(i);
        }
    }

    /**
     * Row count is the largest data count over all data sets, including invisible ones.
     */
    private void retrieveRowsCount() {
        DataSet dataSet;
        rowsCount = 0;
        for (int i = 0; i < dataSources.length; i++) {
            for (int j = 0; j < dataSources[i].getDataSetsCount(); j++) {
                dataSet = dataSources[i].getDataSet(j);
                if (dataSet.getDataCount() > rowsCount) {
                    rowsCount = dataSet.getDataCount();
                }
            }
        }
    }

    private class TableDataSetListener implements DataSetListener {

        public void dataSetChanged(final DataSetEvent evt) {
            // Events may come from any thread. The model is updated and events are fired on the
            // Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // Event type PROPERTY_CHANGED causes a full rebuild of columns and listeners. Any other type
                    // only refreshes the row count and the cell data.
                    if (evt.getType() == DataSetEvent.PROPERTY_CHANGED) {
                        setDataSources(dataSources);
                    } else {
                        retrieveRowsCount();
                        fireTableDataChanged();
                    }
                }
            });
        }
    }

    private class TableDataSourceListener implements DataSourceListener {

        public void dataSourceChanged(final DataSourceEvent evt) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // For type DATA_SET_REMOVED, the listener is taken off the event's data set explicitly,
                    // because the rebuild only detaches from data sets its sources still list.
                    if (evt.getType() == DataSourceEvent.DATA_SET_REMOVED
                            && evt.getDataSet() != null) {
                        evt.getDataSet().removeDataSetListener(dataSetListener);
                    }
                    setDataSources(dataSources);
                }
            });
        }
    }
}
