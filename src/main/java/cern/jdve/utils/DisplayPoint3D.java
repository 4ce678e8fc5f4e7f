package cern.jdve.utils;

import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;

/**
 * Represents a 3D display point. This display point is bound to a surface element of a 3D plot.
 * If an action is performed that must affect the data point, for example
 * translating using a mouse drag operation, then the <code>DisplayPoint3D</code> can be translated
 * right away.
 * While translating the display point, the current coordinates are accessible through
 * <code>getXCoord()</code> and <code>getYCoord()</code> methods. The data point coordinates
 * can be accessed using <code>getX()</code>, <code>getY()</code> and <code>getZ()</code> methods.
 *
 */
public class DisplayPoint3D extends DisplayPoint {

    /**
     * Index along the data set's X axis.
     */
    private int xIndex;
    /**
     * Index along the data set's Y axis.
     */
    private int yIndex;

    /**
     * Creates a <code>DisplayPoint3D</code> based on a given data point.
     * @param renderer the renderer linked to that display point
     * @param dataPoint the data point this display point is bound to
     */
    public DisplayPoint3D(ChartRenderer renderer, DataPoint dataPoint) {
        // This constructor leaves xIndex and yIndex at 0, so getX, getY and getZ read the (0, 0)
        // element whatever data point is passed in.
        super(renderer, dataPoint);
    }

    /**
     * Creates a <code>DisplayPoint3D</code>.
     * @param renderer the renderer linked to that display point
     * @param dataSet the data set containing the data point this display point is bound to
     * @param xIndex the X index of the data point in its data set
     * @param yIndex the Y index of the data point in its data set
     * @param xCoord the x display coordinate
     * @param yCoord the y display coordinate
     */
    public DisplayPoint3D(ChartRenderer renderer, DataSet dataSet, int xIndex, int yIndex, int xCoord, int yCoord) {
        // Flattens the 2D index row-major by X. Example: with 4 Y values, xIndex 2 and yIndex 3
        // give index 2*4+3 = 11. The cast throws a ClassCastException unless dataSet is a
        // DataSet3D.
        super(renderer, dataSet, xIndex * ((DataSet3D) dataSet).getYDataCount() + yIndex, xCoord, yCoord);
        this.xIndex = xIndex;
        this.yIndex = yIndex;
    }

    @Override
    public double getX() {
        // X and Y are looked up with the separate axis indexes, not with the flattened index.
        return getDataSet().getX(xIndex);
    }

    @Override
    public double getY() {
        return getDataSet().getY(yIndex);
    }

    /**
     * Returns the data point's z coordinate.
     * @return the data point's z coordinate
     */
    public double getZ() {
        return ((DataSet3D) getDataSet()).getZ(xIndex, yIndex);
    }

    /**
     * Returns the data point's X index in the data set.
     * @return the data point's X index in the data set
     */
    public int getXIndex() {
        return xIndex;
    }

    /**
     * Returns the data point's Y index in the data set.
     * @return the data point's Y index in the data set
     */
    public int getYIndex() {
        return yIndex;
    }

    @Override
    public void set(double newX, double newY) {
        // 3D points cannot be moved, so synchronizeWithDisplay on an unfrozen 3D point always
        // throws here.
        throw new UnsupportedOperationException();
    }
}
