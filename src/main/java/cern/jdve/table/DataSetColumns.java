/*
 * Maps the table rows and columns of one DataSet to its points, reading and writing X, Y and, for
 * a DataSet3D, Z values. A table column minus columnIndex selects X, Y or Z. For a DataSet3D, each
 * row is split into an X index and a Y index, so the rows walk the grid with Y changing fastest.
 * Writes rebuild the whole point, rereading the coordinates that are left unchanged.
 */
package cern.jdve.table;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.EditionHint;
import cern.jdve.utils.AssertUtils;

/**
 * Maps the table columns of a single DataSet (X, Y and, for a DataSet3D, Z) to its data.
 */
class DataSetColumns {

    private static final String[] SINGLE_DATA_SET_COLUMN_NAMES = new String[] {"X", "Y", "Z" };

    private static final int COLUMN_X = 0;

    private static final int COLUMN_Y = 1;

    private static final int COLUMN_Z = 2;

    DataSet dataSet;

    /**
     * Offset of this data set's first table column. getValue and setValue subtract it so that the
     * data set's own columns become 0, 1 and 2.
     */
    int columnIndex = -1;

    DataSetColumns(int columnIndex, DataSet dataSet) {
        super();
        this.columnIndex = columnIndex;
        this.dataSet = dataSet;
    }

    int getColumnsCount() {
        return isDataSet3D() ? 3 : 2;
    }

    boolean isEditable(int row) {
        // A cell is editable only if the data set is editable, the row holds a point, the edition
        // hint (if any) allows it, and the point's Y is not the undefined value.
        if (dataSet.isEditable() && (row < dataSet.getDataCount()) && canChange(row)) {
            if (dataSet.getUndefValue() != null
                    && AssertUtils.areEqual(dataSet.getUndefValue(), getY(row))) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean canChange(int row) {
        EditionHint editionHint = dataSet.getEditionHint();
        if (editionHint != null) {
            return editionHint.canChange(dataSet, row);
        }
        return true;
    }

    Object getValue(int row, int column) {
        // For example, with columnIndex 3, table column 4 becomes 1, which is Y.
        column -= columnIndex;
        if (dataSet.getDataCount() > row) {
            switch (column) {
            case COLUMN_X:
            case COLUMN_Y:
                // Y is checked even for the X column, so a point whose Y is undefined shows as
                // empty in both its X and Y cells.
                double y = getY(row);
                if (dataSet.getUndefValue() != null
                        && AssertUtils.areEqual(dataSet.getUndefValue(), y)) {
                    return null;
                }
                if (column == COLUMN_X) {
                    return new Double(getX(row));
                } else {
                    return new Double(y);
                }
            // Z columns exist only for a DataSet3D, because getColumnsCount returns 3 only in that
            // case.
            case COLUMN_Z:
                return new Double(getZ(row));
            }
        }
        return null;
    }

    void setValue(Object value, int row, int column) {
        // Rows past the data count are ignored, and the value must be a Double.
        if (row < dataSet.getDataCount()) {
            column -= columnIndex;
            double val = ((Double)value).doubleValue();
            switch (column) {
            case COLUMN_X:
                setX(row, val);
                break;
            case COLUMN_Y:
                setY(row, val);
                break;
            case COLUMN_Z:
                setZ(row, val);
                break;
            }
        }
    }

    String getColumnName(int column) {
        return SINGLE_DATA_SET_COLUMN_NAMES[column];
    }

    private boolean isDataSet3D() {
        return dataSet instanceof DataSet3D;
    }

    private void setX(int row, double value) {
        if (isDataSet3D()) {
            DataSet3D ds = (DataSet3D)dataSet;
            int xIndex = getXIndex(row);
            int yIndex = getYIndex(row);
            // set takes all coordinates, so Y and Z are reread to keep them unchanged.
            ds.set(xIndex, yIndex, value, ds.getY(yIndex), ds.getZ(xIndex, yIndex));
        } else {
            dataSet.set(row, value, dataSet.getY(row));
        }
    }

    private double getX(int row) {
        if (isDataSet3D()) {
            return dataSet.getX(getXIndex(row));
        } else {
            return dataSet.getX(row);
        }
    }

    private void setY(int row, double value) {
        if (isDataSet3D()) {
            DataSet3D ds = (DataSet3D)dataSet;
            int xIndex = getXIndex(row);
            int yIndex = getYIndex(row);
            ds.set(xIndex, yIndex, ds.getX(xIndex), value, ds.getZ(xIndex, yIndex));
        } else {
            dataSet.set(row, dataSet.getX(row), value);
        }
    }

    private double getY(int row) {
        if (isDataSet3D()) {
            return dataSet.getY(getYIndex(row));
        } else {
            return dataSet.getY(row);
        }
    }

    /**
     * The cast holds because a Z column is only created for a DataSet3D.
     */
    private void setZ(int row, double value) {
        DataSet3D ds = (DataSet3D)dataSet;
        int xIndex = getXIndex(row);
        int yIndex = getYIndex(row);
        ds.set(xIndex, yIndex, ds.getX(xIndex), ds.getY(yIndex), value);
    }

    private double getZ(int row) {
        return ((DataSet3D)dataSet).getZ(getXIndex(row), getYIndex(row));

    }

    private int getXIndex(int row) {
        if (isDataSet3D()) {
            // For example, with a Y data count of 4, row 9 gives X index 2 and Y index 1.
            return row / ((DataSet3D)dataSet).getYDataCount();
        } else {
            return row;
        }
    }

    private int getYIndex(int row) {
        if (isDataSet3D()) {
            return row % ((DataSet3D)dataSet).getYDataCount();
        } else {
            return row;
        }
    }
}
