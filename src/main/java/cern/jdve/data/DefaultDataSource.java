package cern.jdve.data;

import cern.jdve.event.DataSourceEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.PropertyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * DefaultDataSource contains a list of DataSets.
 */
public class DefaultDataSource extends AbstractDataSource {

    /** The data sets of this data source */
    protected List<DataSet> dataSets;
    /**
     * These range objects are reused by every getXRange and getYRange call.
     */
    private final DataRange xRange = new DataRange();
    private final DataRange yRange = new DataRange();

    public DefaultDataSource() {
        // This creates a source with no data sets.
        this(new DataSet[]{});
    }

    public DefaultDataSource(DataSet dataSet) {
        AssertUtils.notNull("data set", dataSet);
        init(new DataSet[]{dataSet});
    }

    public DefaultDataSource(DataSet[] dataSets) {
        AssertUtils.notNull("array with datasets", dataSets);
        init(dataSets);
    }

    public DefaultDataSource(double[][] values, int xSeriesIndex, String[] names, String[] dataLabels) {
        this(DefaultDataSet.create(values, xSeriesIndex, names, dataLabels));
    }

    private void init(DataSet[] dataSets) {
        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and could not be added to or removed from.
        this.dataSets = new ArrayList<DataSet>();
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    /**
     * Appends the data set at the end of the data source.
     *
     * @param dataSet Appended data set.
     */
    @Override
    public void addDataSet(DataSet dataSet) {
        AssertUtils.notNull("data set", dataSet);
        synchronized (this) {
            dataSets.add(dataSet);
            // An appended data set is always at the last index.
            int index = getDataSetsCount() - 1;
            fireDataSourceEvent(new DataSourceEvent(this,
                    DataSourceEvent.DATA_SET_ADDED, index, index));
        }
    }

    /**
     * Inserts the data set at the specified index in the data source.
     *
     * @param index position at which the data set is inserted
     * @param dataSet Added data set.
     * @throws IndexOutOfBoundsException if the <code>index</code> parameter is not in the range
     * <code>[0, getDataSetsCount()]</code>
     */
    @Override
    public void addDataSet(int index, DataSet dataSet) {
        AssertUtils.notNull("data set", dataSet);
        synchronized (this) {
            dataSets.add(index, dataSet);
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_ADDED, index, index));
        }
    }

    /**
     * Removes the data set with specified index from the data source.
     *
     * @param index index of the data set to be removed
     * @throws IndexOutOfBoundsException if the <code>index</code> parameter is not in the range
     * <code>[0, getDataSetsCount() - 1]</code>
     */
    @Override
    public void removeDataSet(int index) {
        synchronized (this) {
            // The data set is fetched before removal so that the event can carry it.
            DataSet ds = dataSets.get(index);
            dataSets.remove(index);
            fireDataSourceEvent(new DataSourceEvent(this,
                    DataSourceEvent.DATA_SET_REMOVED, index, index, ds));
        }
    }

    /**
     * @param index Index of data set in the data source.
     * @return Data set with specified index.
     */
    @Override
    public DataSet getDataSet(int index) {
        synchronized (this) {
            return dataSets.get(index);
        }
    }

    /**
     * @param dataSet A data set for which we search record in the data source.
     * @return Index of specified data set in the data source
     * (<code>-1</code> if not found).
     */
    @Override
    public int getDataSetIndex(DataSet dataSet) {
        synchronized (this) {
            return dataSets.indexOf(dataSet);
        }
    }

    /**
     * @return Array of all data sets in the data source.
     */
    @Override
    public DataSet[] getDataSets() {
        synchronized (this) {
            return dataSets.toArray(new DataSet[dataSets.size()]);
        }
    }

    /**
     * @return Number of data sets in the data source.
     */
    @Override
    public int getDataSetsCount() {
        synchronized (this) {
            return dataSets.size();
        }
    }

    /** Replaces a data set in the data source at specified index by a new one. */
    @Override
    public void setDataSet(int index, DataSet dataSet) {
        AssertUtils.notNull("data set", dataSet);
        synchronized (this) {
            dataSets.set(index, dataSet);
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_CHANGED, index, index));
        }
    }

    /** Replaces all data sets in the data source by new ones. */
    @Override
    public void setDataSets(DataSet[] dataSets) {
        AssertUtils.notNull("data sets", dataSets);
        synchronized (this) {
            this.dataSets.clear();
            this.dataSets.addAll(Arrays.asList(dataSets));
            // With no new data sets the event range is 0 to -1.
            DataSourceEvent ev = new DataSourceEvent(this, DataSourceEvent.DATA_SET_ADDED, 0, getDataSetsCount() - 1);
            fireDataSourceEvent(ev);
        }
    }

    /**
     * If "visible" property of a data set is set to <code>false</code>
     * the data set will not be used to compute the range for X axis.
     *
     * @return the combined X range of the visible data sets
     */
    @Override
    public DataRange getXRange() {
        synchronized (this) {
            xRange.empty();
            int dataSetCount = getDataSetsCount();
            DataSet ds;
            for (int i = 0; i < dataSetCount; i++) {
                ds = getDataSet(i);
                // A data set without a "visible" property counts as visible.
                if (PropertyUtils.getBoolean(ds.getProperty("visible"), true)) {
                    xRange.add(ds.getXRange());
                }
            }
            // The same instance is returned and refilled on every call, so callers must copy it to
            // keep a value.
            return xRange;
        }
    }

    /**
     * If "visible" property of a data set is set to <code>false</code> the
     * data set will not be used to compute the range for Y axis.
     *
     * @return the combined Y range of the visible data sets
     */
    @Override
    public DataRange getYRange() {
        synchronized (this) {
            yRange.empty();
            int dataSetCount = getDataSetsCount();
            DataSet ds;
            for (int i = 0; i < dataSetCount; i++) {
                ds = getDataSet(i);
                if (PropertyUtils.getBoolean(ds.getProperty("visible"), true)) {
                    yRange.add(ds.getYRange());
                }
            }
            return yRange;
        }
    }

    /** @return iterator of held data sets */
    public Iterator<DataSet> getDataSetIterator() {
        // The iterator walks the live list without taking the lock. Adding or removing data sets
        // during iteration makes ArrayList's iterator throw ConcurrentModificationException.
        return dataSets.iterator();
    }
}
