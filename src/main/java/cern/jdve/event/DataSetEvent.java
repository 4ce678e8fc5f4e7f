package cern.jdve.event;

import cern.jdve.data.DataSet;

import java.util.EventObject;

/**
 * Tells the listeners of a data set that its points or one of its properties changed.
 */
public class DataSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** Points were added; the indices give the added points. */
    public static final int DATA_ADDED = 1;
    /** Points were removed; the indices give the removed points. */
    public static final int DATA_REMOVED = 2;
    /** Points were changed; the indices give the changed points. */
    public static final int DATA_CHANGED = 3;
    /** The whole data may have changed, e.g. all points were replaced. */
    public static final int FULL_CHANGE = 4;
    /** A property of the data set changed (name, visibility, style...), not its points. */
    public static final int PROPERTY_CHANGED = 5;

    private final int type;
    /** Index of the first point concerned; -1 when the event names no points. */
    private final int firstIndex;

    /**
     * Creates an event that concerns no particular points, e.g. a {@link #FULL_CHANGE}.
     */
    public DataSetEvent(DataSet dataSet, int type) {
        // -1 marks an event that names no points.
        this(dataSet, type, -1, -1);
    }

    /**
     * Creates an event for the points from <code>firstIndex</code> to <code>lastIndex</code>, both inclusive.
     */
    public DataSetEvent(DataSet dataSet, int type, int firstIndex, int lastIndex) {
        super(dataSet);
        this.type = type;
        this.firstIndex = firstIndex;
    }

    /**
     * Creates a {@link #PROPERTY_CHANGED} event.
     */
    public DataSetEvent(DataSet dataSet, String propertyName, Object oldValue, Object newValue) {
        // Gives an event of type PROPERTY_CHANGED with first index -1.
        this(dataSet, PROPERTY_CHANGED);
    }

    public DataSet getDataSet() {
        // The cast holds because every constructor takes a DataSet as the source.
        return (DataSet) getSource();
    }

    /**
     * @return one of the type constants of this class.
     */
    public int getType() {
        return type;
    }

    public int getFirstIndex() {
        // -1 for events made without indices, such as FULL_CHANGE and PROPERTY_CHANGED events.
        return firstIndex;
    }
}
