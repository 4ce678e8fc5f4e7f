package cern.jdve.utils;

import cern.jdve.data.DataSet;

/**
 * A point in a (two-dimensional) plane with double-valued coordinates.
 * This is simple extension of <code>DoublePoint</code>, designed to delegate the value of the coordinates to a data set.
 */
public class DataPoint extends DoublePoint {

    private final DataSet dataSet;
    /**
     * The constructor rejects negative indexes, but setIndex does not check its value.
     */
    private int index = -1;

    public DataPoint(DataSet dataSet, int index) {
        AssertUtils.notNull("data set", dataSet);
        AssertUtils.gtEqThanZero("data point index", index);
        this.dataSet = dataSet;
        this.index = index;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public double getX() {
        // The coordinates are read from the data set each time rather than stored, so they follow
        // later changes to the data set.
        return dataSet.getX(index);
    }

    @Override
    public double getY() {
        return dataSet.getY(index);
    }

    @Override
    public void set(double newX, double newY) {
        dataSet.set(index, newX, newY);
    }
}
