package cern.jdve.utils;

/**
 * A point in a (two-dimensional) plane with double-valued coordinates.
 */
public class DoublePoint {

    private double x;
    private double y;

    /**
     * Creates the point (0, 0).
     */
    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Sets both coordinates of this point.
     */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int hashCode() {
        // Uses the getters, as equals does, so a subclass that returns other coordinates still
        // hashes consistently.
        long bits = Double.doubleToLongBits(getX()) * 31 + Double.doubleToLongBits(getY());
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * Two points are equal when both coordinates are equal; subclasses compare the coordinates
     * they return.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DoublePoint)) {
            return false;
        }
        DoublePoint p = (DoublePoint) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, matching
        // doubleToLongBits in hashCode.
        return Double.compare(getX(), p.getX()) == 0 && Double.compare(getY(), p.getY()) == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [x=" + getX() + ", y=" + getY() + "]";
    }
}
