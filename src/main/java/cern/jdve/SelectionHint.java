package cern.jdve;

import cern.jdve.data.DataSet;

/**
 * Tells which points of a data set are selected.
 */
public interface SelectionHint {
    boolean isSelected(int index);

    DataSet getDataSet();

    /**
     * The indices refer to points of the data set that getDataSet returns.
     */
    int[] getSelectedIndices();
}
