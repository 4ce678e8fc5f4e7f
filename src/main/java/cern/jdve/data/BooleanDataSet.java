/*
 * A data set whose y values read back as 0 or 1, while the stored values stay unchanged.
 */
package cern.jdve.data;

public class BooleanDataSet extends DefaultDataSet {

    public BooleanDataSet(String name) {
        super(name);
    }

    public BooleanDataSet(String name, double[] yValues) {
        super(name, yValues);
    }

    public BooleanDataSet(String name, double[] xValues, double[] yValues) {
        super(name, xValues, yValues);
    }

    public BooleanDataSet(String name, int initialCapacity, boolean usingXValues) {
        super(name, initialCapacity, usingXValues);
    }

    /* (non-Javadoc)
     * @see cern.jdve.data.DefaultDataSet#getY(int)
     */
    public double getY(int i) {
        double y = super.getY(i);
        // Any nonzero y maps to 1; NaN also maps to 1, because NaN != 0.0 is true.
        return (y != 0.0) ? 1 : 0;
    }

}
