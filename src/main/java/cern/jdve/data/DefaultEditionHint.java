package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Default implementation of the <code>EditionHint</code> interface. The default behavior is to
 * edit all data sets, allow removing,adding and changing of all points in the data sets and
 * allow for the transformations which do not modify anything.
 */
public class DefaultEditionHint implements EditionHint {

    /**
     * This is the only setting. Every other check in this class allows all edits.
     */
    private final boolean xEditable;

    /**
     * Creates an instance of this class. By default this instance will allow for editing of x values.
     */
    public DefaultEditionHint() {
        this(true);
    }

    /**
     * Creates an instance of this class. The instance will be using the xEditable setting
     * to check whether the x values are changeable or not.
     */
    public DefaultEditionHint(boolean xEditable) {
        this.xEditable = xEditable;
    }

    @Override
    public boolean canDelete(DataSet dataSet, int dataPointIndex) {
        return true;
    }

    @Override
    public boolean canAddAfter(DataSet dataSet, int dataPointIndex) {
        return true;
    }

    @Override
    public boolean canAddBefore(DataSet dataSet, int dataPointIndex) {
        return true;
    }

    @Override
    public boolean canChange(DataSet dataSet, int dataPointIndex) {
        return true;
    }

    @Override
    public boolean isXEditable(DataSet dataSet) {
        return xEditable;
    }

    @Override
    public DoublePoint applyTransformation(DataSet dataSet, double x, double y) {
        // The point is returned with the same coordinates, as a new object.
        return new DoublePoint(x, y);
    }

    @Override
    public boolean isAcceptable(DataSet dataSet, int index, double newX, double newY) {
        // Every proposed value is accepted.
        return true;
    }
}
