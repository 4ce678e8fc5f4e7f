package cern.jdve.utils;

/**
 * A range of double values between a minimum and a maximum. A new range holds no value and is
 * undefined; it grows with each value added to it.
 */
public class DataRange {

    /** NaN marks an undefined bound, as after {@link #empty()}. */
    private double min = Double.NaN;
    /**
     * Both bounds start as NaN, so a new range is undefined.
     */
    private double max = Double.NaN;

    /**
     * Creates an undefined (empty) range.
     */
    public DataRange() {
    }

    /**
     * Creates a range of the specified extent.
     */
    public DataRange(double min, double max) {
        set(min, max);
    }

    /**
     * Copy constructor.
     */
    public DataRange(DataRange range) {
        set(range);
    }

    /**
     * @return Whether both bounds are defined and min <= max.
     */
    public boolean isDefined() {
        // Comparisons with NaN are false, so an undefined bound makes the whole range undefined.
        return min <= max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        // Stored as given with no ordering check. A min above max leaves the range undefined.
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Sets both bounds of this range.
     */
    public void set(double min, double max) {
        // No check that min <= max. Reversed bounds make isDefined false.
        this.min = min;
        this.max = max;
    }

    /**
     * Sets this range to the bounds of the specified range.
     */
    public void set(DataRange range) {
        set(range.min, range.max);
    }

    /**
     * @return max - min, or 0 if this range is not defined.
     */
    public double getLength() {
        // For example, [2, 5] gives 3.
        return isDefined() ? max - min : 0;
    }

    /**
     * Widens this range so that it contains the specified value. NaN values are ignored.
     *
     * @param value The value to add
     */
    public void add(double value) {
        if (Double.isNaN(value)) {
            return;
        }
        // A bound that is still NaN takes the value, e.g. adding 3 to an empty range gives [3, 3].
        if (Double.isNaN(min) || value < min) {
            min = value;
        }
        // A separate test from the min test, not an else, so the first value sets both bounds.
        if (Double.isNaN(max) || value > max) {
            max = value;
        }
    }

    /**
     * Widens this range so that it contains the specified range. Undefined bounds of the other
     * range are skipped.
     */
    public void add(DataRange range) {
        // Each bound is added as a value, so reversed bounds are still taken in: adding [5, 2] to
        // an empty range gives [2, 5].
        add(range.min);
        add(range.max);
    }

    /**
     * Empties this range, leaving it undefined.
     */
    public void empty() {
        set(Double.NaN, Double.NaN);
    }

    /**
     * Widens this range by the specified length, half on each side; for [0, 10] and 2 the result
     * is [-1, 11]. An undefined range stays undefined.
     */
    public void expand(double length) {
        if (isDefined()) {
            // A negative length shrinks the range and can push min above max, making it undefined.
            min -= length / 2;
            max += length / 2;
        }
    }

    /**
     * @return Whether the value lies within [min, max]; always false if this range is undefined.
     */
    public boolean contains(double value) {
        // Comparisons with an undefined (NaN) bound are false.
        return value >= min && value <= max;
    }

    @Override
    public int hashCode() {
        // Built from doubleToLongBits like equals, so equal ranges hash alike. 0.0 and -0.0 give
        // different bits.
        long bits = Double.doubleToLongBits(min) * 31 + Double.doubleToLongBits(max);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets an instance of a subclass equal a plain DataRange.
        if (!(obj instanceof DataRange)) {
            return false;
        }
        DataRange r = (DataRange) obj;
        // doubleToLongBits makes two undefined (NaN) ranges equal.
        return Double.doubleToLongBits(min) == Double.doubleToLongBits(r.min)
                && Double.doubleToLongBits(max) == Double.doubleToLongBits(r.max);
    }

    @Override
    public String toString() {
        return "DataRange [min=" + min + ", max=" + max + "]";
    }
}
