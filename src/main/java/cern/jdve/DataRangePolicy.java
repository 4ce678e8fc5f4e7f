package cern.jdve;

import cern.jdve.utils.DataRange;

/**
 * An interface containing computeDataRange() method (range between min and max data).
 * 
 */
public interface DataRangePolicy {

	/**
	 * Computes the data range for the given axis of the chart.
	 */
	DataRange computeDataRange(Chart chart, Axis axis, DataRange _dataRange);
}
