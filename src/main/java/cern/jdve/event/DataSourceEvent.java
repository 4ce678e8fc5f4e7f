package cern.jdve.event;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;

import java.util.EventObject;

/**
 * Tells the listeners of a data source that data sets were added, removed or replaced.
 */
public class DataSourceEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** Data sets were added; the indices give the added data sets. */
    public static final int DATA_SET_ADDED = 1;
    /** Data sets were removed; the indices give their former positions. */
    public static final int DATA_SET_REMOVED = 2;
    /** Data sets were replaced by others at the same indices. */
    public static final int DATA_SET_CHANGED = 3;
    /** Any of the data sets may have changed, e.g. a renderer got a new data source. */
    public static final int FULL_CHANGE = 4;

    private final int type;
    private final DataSet dataSet;

    /**
     * Creates a {@link #FULL_CHANGE} event.
     */
    public DataSourceEvent(DataSource dataSource) {
        // Gives a FULL_CHANGE event with indices -1 and no data set.
        this(dataSource, FULL_CHANGE);
    }

    /**
     * Creates an event that names no particular data sets.
     */
    public DataSourceEvent(DataSource dataSource, int type) {
        // -1 for both indices marks an event that names no data sets.
        this(dataSource, type, -1, -1);
    }

    /**
     * Creates an event for the data sets from <code>firstIndex</code> to <code>lastIndex</code>, both inclusive.
     */
    public DataSourceEvent(DataSource dataSource, int type, int firstIndex, int lastIndex) {
        this(dataSource, type, firstIndex, lastIndex, null);
    }

    /**
     * Creates an event that also carries the data set concerned, e.g. the removed one.
     */
    public DataSourceEvent(DataSource dataSource, int type, int firstIndex, int lastIndex, DataSet dataSet) {
        super(dataSource);
        this.type = type;
        // The data set may be null; getDataSet then returns null.
        this.dataSet = dataSet;
    }

    /**
     * @return one of the type constants of this class.
     */
    public int getType() {
        return type;
    }

    /**
     * @return the data set concerned (e.g. the removed one), or <code>null</code> if the event carries none.
     */
    public DataSet getDataSet() {
        return dataSet;
    }
}
