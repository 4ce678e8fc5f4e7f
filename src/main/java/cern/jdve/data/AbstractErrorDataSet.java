package cern.jdve.data;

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
}
