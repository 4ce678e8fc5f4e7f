/*
 * Pairs an x range and a y range into a rectangle: a point lies inside only when each coordinate
 * lies in its own range. Definedness, emptying, equality and hashing all delegate to the two
 * DataRange objects.
 */
package cern.jdve.utils;

/**
 * A window is essentially a pair of ranges representing a rectangle.
 */
public class DataWindow {

    private final DataRange xRange;
    private final DataRange yRange;

    public DataWindow() {
        this(new DataRange(), new DataRange());
    }

    public DataWindow(double xMin, double xMax, double yMin, double yMax) {
        this(new DataRange(xMin, xMax), new DataRange(yMin, yMax));
    }

    public DataWindow(DataRange xRange, DataRange yRange) {
        this.xRange = xRange;
        this.yRange = yRange;
    }

    public DataRange getXRange() {
        return xRange;
    }

    public DataRange getYRange() {
        return yRange;
    }

    /**
     * False when either range is null or not itself defined.
     */
    public boolean isDefined() {
        return xRange != null && xRange.isDefined() && yRange != null && yRange.isDefined();
    }

    public boolean contains(double x, double y) {
        return xRange.contains(x) && yRange.contains(y);
    }

    /**
     * Empties each range in place, skipping a null one, so callers holding the ranges from the
     * getters see the change.
     */
    public void empty() {
        if (xRange != null) {
            xRange.empty();
        }
        if (yRange != null) {
            yRange.empty();
        }
    }

    /**
     * Starts at 17 and folds in the x-range hash and then the y-range hash, each step multiplying
     * by 37.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 37 * hash + xRange.hashCode();
        hash = 37 * hash + yRange.hashCode();
        return hash;
    }

    /**
     * Two windows are equal when both their x ranges and their y ranges are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataWindow)) {
            return false;
        }
        DataWindow w = (DataWindow) obj;
        return w.xRange.equals(xRange) && w.yRange.equals(yRange);
    }

    @Override
    public String toString() {
        return "DataWindow [xRange=" + xRange + ", yRange=" + yRange + "]";
    }
}
