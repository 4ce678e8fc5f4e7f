package cern.jdve;

import cern.jdve.utils.DataRange;

/**
 * Interface for axis transformers. Axis transformer is used by the axis to
 * compute its transformed visible range, and it can be used for external
 * reference, for example data source can use it during data retrieval which
 * makes some operations on axis values easier.
 */
public interface AxisTransformer {
    /**
     * Makes direct transformation by using provided axis value.
     *
     * @param axisValue Chart axis value.
     * @return Transformed value.
     */
    double apply(double axisValue);

    /**
     * Makes inverse transformation by using provided axis value.
     *
     * @param axisValue Chart axis value.
     * @return Transformed value.
     */
    double inverse(double axisValue);

    /**
     * Applies direct transformation to chart axis range.
     *
     * @param range Chart axis range.
     * @return Transformed range.
     */
    DataRange apply(DataRange range);

    /**
     * Applies inverse transformation to chart axis range.
     *
     * @param range Chart axis range.
     * @return Transformed range.
     */
    DataRange inverse(DataRange range);

    /**
     * Validates if specified range is valid in a given axis. For example
     * logarithmic axis cannot have zero or negative numbers, so the range
     * which contains negative numbers or zero is incorrect and cannot be applied
     * to the axis.
     *
     * @param range Range to be validated.
     */
    void validateRange(DataRange range);
}
