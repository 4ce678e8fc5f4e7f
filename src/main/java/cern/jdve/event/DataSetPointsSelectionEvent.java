package cern.jdve.event;

import cern.jdve.data.DataSet;

/**
 * A points selection event that also names the data set whose points are selected.
 */
public class DataSetPointsSelectionEvent extends PointsSelectionEvent {

    private static final long serialVersionUID = 1L;

    private final DataSet dataSet;

    public DataSetPointsSelectionEvent(Object source, DataSet dataSet, int[] selection) {
        // The source is the sender and need not be the data set, so the data set is kept apart for
        // listeners that handle several.
        super(source, selection);
        this.dataSet = dataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
