package cern.jdve;

import cern.jdve.event.PointsSelectionListener;

/**
 * Model of the selected points (indices) of one data set. The chart keeps one model for each
 * data set and tells the registered {@link PointsSelectionListener}s of every change.
 */
public interface PointsSelectionModel {
    int getSelectionMode();

    /**
     * Indices of the selected points of the one data set that this model belongs to.
     */
    int[] getSelection();

    boolean isSelectedIndex(int index);

    boolean setSelection(int fromIndex, int toIndex);

    boolean setSelection(int[] indices);

    boolean addSelection(int fromIndex, int toIndex);

    boolean addSelection(int[] indices);

    boolean removeSelection(int fromIndex, int toIndex);

    boolean removeSelection(int[] indices);

    boolean clearSelection();

    void addPointsSelectionListener(PointsSelectionListener l);

    void removePointsSelectionListener(PointsSelectionListener l);
}
