package cern.jdve.data;

import cern.jdve.utils.AssertUtils;

/**
 * Base of the {@link DataSetError} implementations: a data set that keeps its error type.
 * @see cern.jdve.data.DefaultErrorDataSet
 */
public abstract class AbstractErrorDataSet extends AbstractDataSet implements DataSetError {

	/** <code>ErrorType.XY</code> until a subclass sets another type. */
	private ErrorType errorType = ErrorType.XY;

	protected AbstractErrorDataSet(String name) {
		super(name);
	}

	/**
	 * @see cern.jdve.data.DataSetError#getErrorType()
	 */
	public ErrorType getErrorType() {
		return errorType;
	}

	/**
	 * Sets the type of the errors this data set gives.
	 * @param errorType the new error type.
	 */
	protected void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	/**
	 * Computes the ranges so that they hold the points with their errors, along the axes that the
	 * error type has: a chart of this data set then shows the whole error bars.
	 */
	@Override
	protected void computeLimits() {
		// The base class sets the ranges from the points; the errors below can only widen them.
		super.computeLimits();
		// Symmetric and asymmetric types read the same four getters; only the axes differ. XY and
		// XY_ASYMMETRIC give both.
		boolean xErrors = errorType != ErrorType.Y && errorType != ErrorType.Y_ASYMMETRIC;
		boolean yErrors = errorType != ErrorType.X && errorType != ErrorType.X_ASYMMETRIC;
		Double undef = getUndefValue();
		for (int i = 0; i < getDataCnt(); i++) {
			double x = getX(i);
			double y = getY(i);
			if (xErrors) {
				// Math.abs makes a negative stored error count as an extent: x = 10 with errors -2
				// and 3 adds 8 and 13.
				xRange.add(x - Math.abs(getXErrorNegative(i)));
				xRange.add(x + Math.abs(getXErrorPositive(i)));
			}
			// Undefined points stay out of the y range, as in the base class.
			if (yErrors && (undef == null || !AssertUtils.areEqual(y, undef.doubleValue()))) {
				yRange.add(y - Math.abs(getYErrorNegative(i)));
				yRange.add(y + Math.abs(getYErrorPositive(i)));
			}
		}
	}
}
