package cern.jdve.data;

/**
 * A data set whose points have errors along X, Y or both.
 */
public interface DataSetError extends DataSet {

	/**
	 * The errors a data set gives: along X, along Y or both, either the same on both sides
	 * of a point or different (asymmetric).
	 */
	enum ErrorType {
		/**
		 * AbstractErrorDataSet widens x for every type except Y and Y_ASYMMETRIC, and widens y for
		 * every type except X and X_ASYMMETRIC.
		 */
		X, Y, XY, X_ASYMMETRIC, Y_ASYMMETRIC, XY_ASYMMETRIC
	}

	/**
	 * @return the type of the errors of this data set.
	 */
	ErrorType getErrorType();

	/**
	 * @param index the index of the data point.
	 * @return the error below the x value of the point.
	 */
	double getXErrorNegative(int index);

	/**
	 * @param index the index of the data point.
	 * @return the error above the x value of the point.
	 */
	double getXErrorPositive(int index);

	/**
	 * @param index the index of the data point.
	 * @return the error below the y value of the point.
	 */
	double getYErrorNegative(int index);

	/**
	 * @param index the index of the data point.
	 * @return the error above the y value of the point.
	 */
	double getYErrorPositive(int index);
}
