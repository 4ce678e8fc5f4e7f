package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Interface which allows to define application specific data set edition
 * constraints.
 * 
 */
public interface EditionHint
{
	/**
	 * If a data point with the specified index can be deleted.
	 * 
	 * @param dataSet
	 * @param index
	 * @return <b>true</b> if the data point can be deleted, <b>false</b> otherwise.
	 */
	public boolean canDelete(DataSet dataSet, int index);

	/**
	 * If we can add a point after the specified index.
	 * 
	 * @param dataSet
	 * @param index
	 * @return <b>true</b> if the point can be added after, <b>false</b> otherwise.
	 */
	public boolean canAddAfter(DataSet dataSet, int index);

	/**
	 * If we can add a point before the specified index.
	 * 
	 * @param dataSet
	 * @param index
	 * @return <b>true</b> if the point can be added before, <b>false</b> otherwise.
	 */
	public boolean canAddBefore(DataSet dataSet, int index);

	/**
	 * If the point at the given index can be changed.
	 * 
	 * @param dataSet
	 * @param index
	 * @return <b>true</b> if the point can be changed, <b>false</b> otherwise.
	 */
	public boolean canChange(DataSet dataSet, int index);

	/**
	 * @return <b>true</b> if X coordinates can be modified,
	 * <b>false</b> otherwise.
	 */
	public boolean isXEditable(DataSet dataSet);

	/**
	 * Checks if a new point is acceptable, and can be released to the data set.
	 * 
	 * @param dataSet the data set
	 * @param index the index
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return <b>true</b> if a new point is acceptable and can be released to the
	 * data set, <b>false</b> otherwise.
	 */
	public boolean isAcceptable(DataSet dataSet, int index, double x, double y);

	/**
	 * Apply transformation to the coordinates. E.g. round the value.
	 * 
	 * @return the new value
	 */
	public DoublePoint applyTransformation(DataSet dataSet, double x, double y);
}
