package cern.jdve.utils;

/**
 * Utility class that groups <code>IndexRange</code> and array of integers containing display
 * coordinates for (potentially only a subset of) data points in a particular view.
 *
 */
public class DisplayPoints {

    private final int[] xValues;
    private final int[] yValues;

    private final IndexRange indexRange;


    /**
     * The arrays are kept as given, not copied. getSize uses only the x array, so both arrays are
     * expected to have the same length.
     */
    public DisplayPoints(int[] x, int[] y) {
        this(x, y, new IndexRange());
    }

    public DisplayPoints(int[] x, int[] y, IndexRange range) {
        this.xValues = x;
        this.yValues = y;
        this.indexRange = range;
    }

    public DisplayPoints(int size) {
        // Size must be strictly positive. The arrays start filled with zeros.
        AssertUtils.gtThanZero("display points size", size);
        this.xValues = new int[size];
        this.yValues = new int[size];
        this.indexRange = new IndexRange();
    }

    public int[] getXValues() {
        return xValues;
    }

    public int[] getYValues() {
        return yValues;
    }

    public IndexRange getIndexRange() {
        return indexRange;
    }

    public int getSize() {
        return xValues.length;
    }
}
