package cern.jdve;

import cern.jdve.utils.DataRange;

/**
 * Transformer of a logarithmic axis: an axis value v is placed at log(v) in the given base, so
 * that powers of the base are evenly spaced. Values that are not positive have no logarithm and
 * give NaN.
 */
public class LogarithmicAxisTransformer implements AxisTransformer {
    private final double logBase;

    private final double lnBase;

    public LogarithmicAxisTransformer(double logBase) {
        this.logBase = logBase;
        // The log of the base is kept, so apply takes only one log; with base 10, apply(1000) = 3.
        this.lnBase = Math.log(logBase);
    }

    public double getLogBase() {
        return logBase;
    }

    public double apply(double axisValue) {
        // Zero gives NaN here rather than the negative infinity of Math.log.
        return axisValue > 0 ? Math.log(axisValue) / lnBase : Double.NaN;
    }

    public double inverse(double axisValue) {
        // Undoes apply for positive values: with base 10, inverse(3) = 1000.
        return Math.pow(logBase, axisValue);
    }

    public DataRange apply(DataRange range) {
        return new DataRange(apply(range.getMin()), apply(range.getMax()));
    }

    public DataRange inverse(DataRange range) {
        return new DataRange(inverse(range.getMin()), inverse(range.getMax()));
    }

    /**
     * Makes the range fit a logarithmic axis: a range with no positive value becomes 1..base,
     * a range starting at or below zero starts one power of the base below its maximum, and a
     * one-value range is widened by one power of the base on each side.
     */
    public void validateRange(DataRange range) {
        if (range.getMax() <= 0) {
            range.set(1, logBase);
        } else if (range.getMin() <= 0) {
            // With base 10, -5..50 becomes 1..50, and -5..2 becomes 0.2..2.
            range.setMin(Math.min(1, range.getMax() / logBase));
        } else if (range.getLength() == 0) {
            // With base 10, 5..5 becomes 0.5..50.
            range.set(range.getMin() / logBase, range.getMax() * logBase);
        }
    }
}
