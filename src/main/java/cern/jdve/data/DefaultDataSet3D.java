package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.Arrays;
import cern.jdve.utils.AssertUtils;

/**
 * This implementation of the Z-DataSet is based on data contained in the form of 1D arrays.
 * It is also possible to use data contained in a 2D array, which is converted to a 1D array.
 * <p>
 * Only matrix-like data storage is supported, i.e. there is a z value for every pair of
 * x and y coordinates.
 */
public class DefaultDataSet3D extends AbstractDataSet3D {

    /**
     * The arrays are kept exactly as passed to set(), not copied. z holds the matrix flattened, in
     * an order set by rowOfColumns and growingWithIndex.
     */
    private double[] xValues;
    private double[] yValues;
    private double[] zValues;
    /**
     * A number of data points (x coordinates) that we want to use. An value less than
     * <code>xValues.length</code> is allowed. When it is required only a part of the
     * xValues array provided by user is used to construct x axis. This is useful when
     * we do not want to reconstruct the array of z values.
     */
    private int xDataCount = 0;
    /**
     * A number of data points (y coordinates) that we want to use. An value less than
     * <code>yValues.length</code> is allowed. When it is required only a part of the
     * yValues array provided by user is used to construct y axis. This is useful when
     * we do not want to reconstruct the array of z values.
     */
    private int yDataCount = 0;
    /**
     * If this value is set to true, the z values are arranged as rows of x coordinates
     * (the matrix has xValues.length rows and each row should have the length of yValues.length)
     */
    private boolean rowOfColumns = true;
    /**
     * If this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices). Remember, that
     * the z coordinates are always contained in a 1D array.
     */
    private boolean growingWithIndex = false;

    /**
     * Constructs a new instance of DefaultDataSet3D. It should be set using one of
     * set() methods immediately.
     *
     * @param name the name of the data set
     */
    public DefaultDataSet3D(String name) {
        super(name);
    }

    /**
     * Sets a newly constructed data set. As the x and y coordinates are missing, the coordinate
     * numbers of data points are taken instead of coordinates.
     *
     * @param name the name of the data set
     * @param zValues the matrix with z values
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     */
    public DefaultDataSet3D(String name, double[][] zValues, boolean rowOfColumns, boolean growingWithIndex) {
        super(name);
        set(zValues, rowOfColumns, growingWithIndex);
    }

    /**
     * Sets a newly constructed data set with 2D array for 3rd coordinate. If the "rowOfColumns"
     * parameter is not set to the "true" value the internal array used to store the data will
     * be filled differently, as we suggest that the length of "xValues" and "yValues" arrays
     * represent the length of the first and the second dimension respectively of this 2D array.
     *
     * @param name the name of the data set
     * @param xValues the 1D table with x coordinates
     * @param yValues the 1D table with y coordinates
     * @param zValues the matrix with z values
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     */
    public DefaultDataSet3D(String name, double[] xValues, double[] yValues, double[][] zValues,
                            boolean rowOfColumns, boolean growingWithIndex) {
        super(name);
        set(xValues, yValues, zValues, rowOfColumns, growingWithIndex);
    }

    /**
     * Sets a newly constructed data set. If the "rowOfColumns" parameter is not set to the "true"
     * value (we are not suggesting the "row of columns" representation) the data points should be
     * inserted in the provided table in the following way:
     * <p>{@code [(x0;y0), (x1;y0), (x2;y0),..., (xN;y0), (x0;y1), (x1;y1), ...]} to get
     * all the data points for first y coordinate (y0) and continue with (x0;y1), (x1;y1),... etc.
     * otherwise the array zValues should be filled in the way:
     * <p>{@code[(x0;y0), (x0;y1), (x0;y2),..., (x0;yN), (x1;y0), (x1;y1), ...]}
     * to get all the points with first coordinate equal to x0 and continue with (x1;y0), (x1;y1),...
     *
     * @param name the name of the data set
     * @param xValues the 1D table with x coordinates
     * @param yValues the 1D table with y coordinates
     * @param zValues the expanded representation of the matrix with z values
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     * @throws IllegalArgumentException if any of the tables (x, y or z) is null.
     */
    public DefaultDataSet3D(String name, double[] xValues, double[] yValues, double[] zValues,
                            boolean rowOfColumns, boolean growingWithIndex) {
        super(name);
        set(xValues, yValues, zValues, rowOfColumns, growingWithIndex);
    }

    /**
     * Set the new series of data for the data set. The coordinate numbers of data points
     * are taken as x and y coordinates.
     *
     * @param zValues the matrix of z values
     */
    public void set(double[][] zValues, boolean rowOfColumns, boolean growingWithIndex) {
        // zValues[0] is read, so at least one row is needed. All rows are taken to have the length
        // of the first.
        int xLength = rowOfColumns ? zValues.length : zValues[0].length;
        int yLength = rowOfColumns ? zValues[0].length : zValues.length;
        double[] xValues = new double[xLength];
        double[] yValues = new double[yLength];
        for (int i = 0; i < xValues.length; i++) {
            xValues[i] = i;
        }
        for (int i = 0; i < yValues.length; i++) {
            yValues[i] = i;
        }
        set(xValues, yValues, zValues, rowOfColumns, growingWithIndex);
    }

    /**
     * Set the new series of data for the data set.
     *
     * @param xValues the 1D table with x coordinates
     * @param yValues the 1D table with y coordinates
     * @param zValues the matrix with z coordinates
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     *
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     */
    public void set(double[] xValues, double[] yValues, double[][] zValues,
                    boolean rowOfColumns, boolean growingWithIndex) {
        // For example, 3 x values and 2 y values give 6 z slots. With rowOfColumns, zValues[i][j]
        // goes to i*2+j, so row i fills slots 2i and 2i+1.
        double[] z = new double[xValues.length * yValues.length];
        if (rowOfColumns) {
            for (int i = 0; i < xValues.length; i++) {
                for (int j = 0; j < yValues.length; j++) {
                    z[i * yValues.length + j] = zValues[i][j];
                }
            }
        } else {
            // Without rowOfColumns the rows are y coordinates, so zValues has one row per y value,
            // each with one entry per x value.
            for (int i = 0; i < yValues.length; i++) {
                for (int j = 0; j < xValues.length; j++) {
                    z[i * xValues.length + j] = zValues[i][j];
                }
            }
        }
        set(xValues, yValues, z, rowOfColumns, growingWithIndex);
    }

    /**
     * Set the new series of data for the data set.
     *
     * @param xValues the 1D table with x coordinates
     * @param yValues the 1D table with y coordinates
     * @param zValues the 1D table with z coordinates
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     */
    public void set(double[] xValues, double[] yValues, double[] zValues, boolean rowOfColumns, boolean growingWithIndex) {
        set(xValues, yValues, zValues, xValues.length, yValues.length, rowOfColumns, growingWithIndex);
    }

    /**
     * Set the new series of data for the data set.
     *
     * @param xValues the 1D table with x coordinates
     * @param yValues the 1D table with y coordinates
     * @param zValues the 1D table with z coordinates
     * @param xDataCount the length of the portion of xValues array that will be used instead of the whole array.
     * If the value is equal to xValues.length, the whole array will be used
     * @param yDataCount the length of the portion of yValues array that will be used instead of the whole array.
     * If the value is equal to yValues.length, the whole array will be used
     * @param rowOfColumns if this value is set to true, the zValues array are rearranged to fit to this fact
     * (xValues.length = rows, rows of this matrix are x coordinates and each row should have the length of yValues.length)
     * @param growingWithIndex if this value is set to true, the z values will grow with index of x and y
     * coordinates, otherwise they will be decreased (as in matrices)
     * @throws IllegalArgumentException if any of the tables is null.
     */
    public void set(double[] xValues, double[] yValues, double[] zValues, int xDataCount, int yDataCount,
                    boolean rowOfColumns, boolean growingWithIndex) {
        synchronized (this) {
            AssertUtils.notNull("X coordinates", xValues);
            AssertUtils.notNull("Y coordinates", yValues);
            AssertUtils.notNull("Z coordinates", zValues);
            // Both checks run before any field is assigned, so if either throws, the previous data
            // remains.
            Arrays.ensureAscending(xValues);
            Arrays.ensureAscending(yValues);
            // The caller's arrays are stored directly. Later changes to them, and writes made
            // through set(int, int, ...), are shared with the caller.
            this.xValues = xValues;
            this.yValues = yValues;
            this.zValues = zValues;
            // The counts may be below the array lengths. getZIndex uses them as strides, so the
            // flat z layout must follow the counts rather than the array lengths.
            this.xDataCount = xDataCount;
            this.yDataCount = yDataCount;
            this.rowOfColumns = rowOfColumns;
            this.growingWithIndex = growingWithIndex;
            super.setLimitsValid(false);
            super.fireDataSetChanged(new DataSetEvent(this, DataSetEvent.FULL_CHANGE));
        }
    }

    /**
     * Returns x-coordinate of a parameter cross-section specified by parameters: xIndex
     *
     * @param xIndex the index of requested coordinate from the x coordinates table. The value
     * of this parameter should not exceed the value of getXDataCount() - 1
     *
     * @return x-coordinate of a parameter at the position specified by xIndex
     */
    @Override
    public double getX(int xIndex) {
        // The index is checked only against the array length, not against getXDataCount().
        return xValues[xIndex];
    }

    public double[] getXValues() {
        return xValues;
    }

    /**
     * Returns y-coordinate of a parameter cross-section specified by parameters: yIndex
     *
     * @param yIndex the index of requested coordinate from the y coordinates table. The value
     * of this parameter should not exceed the value of getYDataCount() - 1
     *
     * @return y-coordinate of a parameter at the position specified by yIndex
     */
    @Override
    public double getY(int yIndex) {
        return yValues[yIndex];
    }

    public double[] getYValues() {
        return yValues;
    }

    public double[] getZValues() {
        return zValues;
    }

    /**
     * Returns the number of data points (x coordinates) for which we can give the z coordinate
     *
     * @return the number of data points (x coordinates) for which we can give the z coordinate
     */
    @Override
    public int getXDataCount() {
        return xDataCount;
    }

    /**
     * Returns the number of data points (y coordinates) for which we can give the z coordinate
     *
     * @return the number of data points (y coordinates) for which we can give the z coordinate
     */
    @Override
    public int getYDataCount() {
        return yDataCount;
    }

    /**
     * Returns z values for the intersection of parameters specified by parameters xIndex and yIndex
     *
     * @param xIndex the index of requested coordinate from the x coordinates table. The value
     * of this parameter should not exceed the value of xValues.length - 1
     * @param yIndex the index of requested coordinate from the y coordinates table. The value
     * of this parameter should not exceed the value of yValues.length - 1
     *
     * @return z value for the intersection of parameters specified by parameters xIndex and yIndex
     */
    @Override
    public double getZ(int xIndex, int yIndex) {
        return zValues[getZIndex(xIndex, yIndex)];
    }

    /**
     * Sets the x, y and z values at the position specified by parameters: xIndex, yIndex
     *
     * @param xIndex the index of requested coordinate from the x coordinates table. The value
     * of this parameter should not exceed the value of xValues.length - 1
     * @param yIndex the index of requested coordinate from the y coordinates table. The value
     * of this parameter should not exceed the value of yValues.length - 1
     * @param xValue the new x value
     * @param yValue the new y value
     * @param zValue the new z value
     */
    @Override
    public void set(int xIndex, int yIndex, double xValue, double yValue, double zValue) {
        synchronized (this) {
            ensureEditable();
            // This writes into the stored arrays, and a y change applies to every point in that
            // row.
            xValues[xIndex] = xValue;
            yValues[yIndex] = yValue;
            int zIndex = getZIndex(xIndex, yIndex);
            zValues[zIndex] = zValue;
            // The event carries the position in the flat z array, not xIndex or yIndex.
            fireDataChanged(zIndex, zIndex);
        }
    }

    /**
     * Returns the position in a 1D table containing z coordinates
     *
     * @param xIndex the index of requested coordinate from the x coordinates table. The value
     * of this parameter should not exceed the value of xValues.length - 1
     * @param yIndex the index of requested coordinate from the y coordinates table. The value
     * of this parameter should not exceed the value of yValues.length - 1
     *
     * @return the position in a 1D table containing z coordinates
     */
    private int getZIndex(int xIndex, int yIndex) {
        // For example, with xDataCount 3 and yDataCount 2, (0;1) maps to 1 when growing and to
        // (3-0-1)*2+1 = 5 otherwise. The first x row is stored last in that case.
        if (rowOfColumns) {
            if (growingWithIndex) {
                return xIndex * yDataCount + yIndex;
            }
            return (xDataCount - xIndex - 1) * yDataCount + yIndex;
        } else {
            if (growingWithIndex) {
                return yIndex * xDataCount + xIndex;
            }
            // When not growing, the y rows are counted from the end in the same way.
            return (yDataCount - yIndex - 1) * xDataCount + xIndex;
        }
    }
}
