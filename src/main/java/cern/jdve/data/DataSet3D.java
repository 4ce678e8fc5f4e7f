package cern.jdve.data;

import cern.jdve.utils.DataRange;

/**
 * The DataSet3D extends the {@link cern.jdve.data.DataSet} interface for data
 * of the type z = f(x, y) as used in 3D graphs. Two-dimensional x and y data is defined as
 * parameterized data sets (e.g., x = g(i)), y = h(j)).
 * <p>
 * Method naming convention:
 * <ul>
 * <li>z...(i, j): arguments addressing a Z-value refer to the two-dimensional
 * table of Z-values defined by <code>z = f(x, y)</code></li>
 * </ul>
 *
 * @see cern.jdve.data.DataSet
 * @see cern.jdve.data.AbstractDataSet3D
 */
public interface DataSet3D extends DataSet {

	/**
	 * Gets the z value of a specified point.
	 * @param xIndex the index on the x axis.
	 * @param yIndex the index on the y axis.
	 * @return the z value of the specified point.
	 */
	double getZ(int xIndex, int yIndex);

	/**
	 * Gets the range of z data.
	 * @return the range of z data.
	 */
	DataRange getZRange();

	/**
	 * Sets a data point.
	 * @param xIndex the index of the data point to set.
	 * @param yIndex the index of the data point to set.
	 * @param x the new x value of the data point.
	 * @param y the new y value of the data point.
	 * @param z the new z value of the data point.
	 */
	void set(int xIndex, int yIndex, double x, double y, double z);

	/**
	 * Gets the number of different X values.
	 * @return the number of different X values.
	 */
	int getXDataCount();

	/**
	 * Gets the number of different Y values.
	 * @return the number of different Y values.
	 */
	int getYDataCount();

}
