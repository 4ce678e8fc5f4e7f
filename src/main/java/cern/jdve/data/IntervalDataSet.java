package cern.jdve.data;

/**
 * Interval data set.
 */
public interface IntervalDataSet extends DataSet {

	/**
	 * The deltas take no index, so one pair applies to the whole data set.
	 */
	double getHiDelta();

	double getLoDelta();

}
