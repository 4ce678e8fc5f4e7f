package cern.jdve.data;

import cern.jdve.event.DataSetListener;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

/**
 * This interface defines the access to data to draw in a 2D plot.
 *
 * @see cern.jdve.data.DataSet3D
 * @see cern.jdve.data.AbstractDataSet
 */
public interface DataSet {

	/**
	 * Gets the name of this data set.
	 * @return the name of this data set, may be <code>null</code>.
	 */
	String getName();

	/**
	 * Gets the number of defined data points in this data set.
	 * @return the number of defined data points in this data set.
	 */
	int getDataCount();

	/**
	 * Gets the x value of a specified point.
	 * @param index the index of the data point.
	 * @return the x value.
	 */
	double getX(int index);

	/**
	 * Gets the y value of a specified point.
	 * @param index the index of the data point.
	 * @return the y value.
	 */
	double getY(int index);

	/**
	 * Gets the point used as marker for undefined values.
	 * @return the marker used for undefined values 
	 * (<code>null</code> if no marker).
	 */
	Double getUndefValue();

	/**
	 * Set a data point.
	 * @param index the index of the data point to set.
	 * @param x the new x value of the data point.
	 * @param y the new y value of the data point.
	 * @throws UnsupportedOperationException if data set is not editable.
	 * @throws ArrayIndexOutOfBoundsException if <code>index</code> is not valid.
	 */
	void set(int index, double x, double y);

	/**
	 * Adds a data point at the end of the data set.
	 * @param x the x value of new data point.
	 * @param y the y value of new data point.
	 * @throws UnsupportedOperationException if data set is not editable.
	 */
	void add(double x, double y);

	/**
	 * Adds a data point at a specified location.
	 * @param index the index of where add the new data point.
	 * @param x the x value of new data point.
	 * @param y the y value of new data point.
	 * @throws UnsupportedOperationException if data set is not editable.
	 * @throws ArrayIndexOutOfBoundsException if <code>index</code> is not valid.
	 */
	void add(int index, double x, double y);

	/**
	 * Removes a data points in the data set.
	 * @param fromIndex the first index to remove.
	 * @param toIndex the last index to remove (both inclusive).
	 * @throws UnsupportedOperationException if data set is not editable.
	 */
	void remove(int fromIndex, int toIndex);

	/**
	 * Gets the label of a specified data point or <code>null</code>, if not
     * defined.
	 * @param index the index of the data point.
	 * @return the label of the data point; <code>null</code> if no label.
	 */
	String getDataLabel(int index);

	/**
	 * Finds the index of the <code>x</code> value or a negative integer if
     * <code>x</code> is not found. Returns the value <code>(-(insertion point) -
     * 1)</code>. The insertion point is defined as the point at which the key
     * would be inserted into the data: the index of the first element in the
     * X-values array greater than the key, or the data count if
     * all element in the array are less than the specified key. Note that this
     * guarantees that the return value will be >= 0 if and only if the <code>x</code>
     * value is found.
	 * @param value the value to find.
     * @return the index given above.
	 */
	int indexOf(double value);

	/**
	 * Gets the interpolated y value at the specified x.
	 * @param x
	 * @return the interpolated y value.
	 */
	double interpolate(double x);

	/**
	 * Determines if this data set is editable or not.
	 * @return <code>true</code> if this data set is editable, 
	 * <code>false</code> otherwise.
	 */
	boolean isEditable();

	/**
	 * Gets the hints of this data set.
	 * @return the hints of this data set (<code>null</code> if no hints
     * defined).
	 */
	EditionHint getEditionHint();

	/**
	 * Gets the range of x data.
	 * @return the range of x values.
	 */
	DataRange getXRange();

	/**
	 * Gets the range of y data.
	 * @return the range of y values.
	 */
	DataRange getYRange();

	/**
	 * Gets the index window used to determine the input data to produce the
     * requested output in the data window of the view at drawing time.
	 * @param window the needed data windows.
	 * @param includeMarginal determines if the index window must include marginal points.
	 * @param indexWindow the index window instance to put result in. If <code>null</code>
     * a new instance of a {@link IndexWindow} will be created.
	 * @return the index window.
	 */
	IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow);

	/**
	 * Adds a data set listener.
	 * @param listener the listener to add.
	 */
	void addDataSetListener(DataSetListener listener);
	
	/**
	 * Removes a data set listener.
	 * @param listener the listener to remove.
	 */
	void removeDataSetListener(DataSetListener listener);

	/**
	 * Determines if this data set is drawn or not.
	 * @return <code>true</code> if this data set is drawn, 
	 * <code>false</code> otherwise.
	 * @deprecated use {@link #getProperty(String)} instead.
	 * @see AbstractDataSet#PROPERTY_VISIBLE
	 */
	@Deprecated
	boolean isVisible();

	/**
	 * Determines if this data set should be visible in the legend or not.
	 * @return <code>true</code> if this data set should be visible in 
	 * the legend, <code>false</code> otherwise.
	 * @deprecated use {@link #getProperty(String)} instead.
	 * @see AbstractDataSet#PROPERTY_VISIBLE_IN_LEGEND
	 */
	@Deprecated
	boolean isVisibleLegend();

	/**
	 * Gets the specified property.
	 * @param propertyName
	 * @return the value of the specified property, if not found <code>null</code>.
	 */
	Object getProperty(String propertyName);
	
	/**
	 * Sets the value of the specified property.
	 * @param propertyName the property name.
	 * @param value the new property value.
	 * @param notify if <code>true</code> indicates that listeners must be notified about this change.
	 */
	void setProperty(String propertyName, Object value, boolean notify);
	
}
