package cern.jdve.data;

import cern.jdve.event.DataSourceListener;
import cern.jdve.utils.DataRange;

/**
 * The <code>DataSource</code> interface defines the methods that provide the
 * <code>View</code> access to the data to draw coded in an array of
 * data sets.
 */
public interface DataSource {

    /**
     * Adds a data source listener.
     * @param listener the data source listener.
     * @see #removeDataSourceListener(DataSourceListener)
     */
    void addDataSourceListener(DataSourceListener listener);

    /**
     * Removes a data source listener.
     * @param listener the data source listener.
     * @see #addDataSourceListener(DataSourceListener)
     */
    void removeDataSourceListener(DataSourceListener listener);

    /**
     * Adds the specified data set to the end of list of data sets.
     * @param dataSet the data set to add.
     * @throws UnsupportedOperationException if data sources is not editable.
     * @throws IllegalArgumentException if the specified data set is
     * <code>null</code>.
     */
    void addDataSet(DataSet dataSet);

    /**
     * Adds the specified data set at the specified index.
     * @param index the index to add the data set.
     * @param dataSet the data set to add.
     * @throws UnsupportedOperationException if data sources is not editable.
     */
    void addDataSet(int index, DataSet dataSet);

    /**
     * Returns a specified data set.
     * @param index the index of data set to return.
     * @return the data set which index was specified.
     */
    DataSet getDataSet(int index);

    /**
     * Removes the data set at the specified index from this source.
     * @param index the index of data set to remove.
     */
    void removeDataSet(int index);

    /**
     * Returns the index of a given data set.
     * @param dataSet the data set which index should be returned,
     * @return the index of data set given in parameter.
     */
    int getDataSetIndex(DataSet dataSet);

    /**
     * Returns an array of all the data sets controlled by this data source.
     * @return the data sets controlled by this data source.
     */
    DataSet[] getDataSets();

    /**
     * Returns the number of data sets in this data source.
     * @return the number of data sets in this data source.
     */
    int getDataSetsCount();

    /**
     * Replaces the seta at a specified index.
     * @param index index of the set to replace.
     * @param dataSet the new data set to set.
     * @throws UnsupportedOperationException if data sources is not editable:
     * @throws IllegalArgumentException if the specified data set is
     * <code>null</code>.
     */
    void setDataSet(int index, DataSet dataSet);

    /**
     * Replaces the data sets of this data source.
     * @param dataSets the new data sets to set.
     * @throws UnsupportedOperationException if data sources is not editable:
     * @throws IllegalArgumentException if the specified data set is
     * <code>null</code>.
     */
    void setDataSets(DataSet[] dataSets);

    /**
     * Gets the range of x data.
     * @return the range of x data.
     */
    DataRange getXRange();

    /**
     * Gets the range of y data.
     * @return the range of y data.
     */
    DataRange getYRange();

}
