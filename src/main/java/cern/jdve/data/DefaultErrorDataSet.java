package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DoublePoints;
import cern.jdve.utils.IndexWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A default implementation of {@link DataSetError} interface. This class uses
 * two internal instances of {@link DoublePoints} for x and y error values.
 * 
 * @see DataSetError
 */
public class DefaultErrorDataSet extends AbstractErrorDataSet implements
		DataSetError {

	/**
	 * Data coordinates. When usingXValues is false the stored X values are still kept, but getX
	 * returns the index instead.
	 */
	protected DoublePoints points;
	/**
	 * Each error store uses its X slot for the positive error and its Y slot for the negative
	 * error of the same point.
	 */
	protected DoublePoints xErrors;
	protected DoublePoints yErrors;

	/**
	 * Optional per-point labels. This stays null until first set and may be shorter than the data;
	 * missing labels read as null.
	 */
	protected List<String> dataLabels;

	protected boolean usingXValues = true;

	/**
	 * Creates a new empty {@link DataSet} with the
	 * <code>ErrorType.XY</code> error type.
	 * 
	 * @param name
	 *            name of the data set
	 */
	public DefaultErrorDataSet(String name) {
		super(name);
		setErrorType(ErrorType.XY);
		points = new DoublePoints();
		xErrors = new DoublePoints();
		yErrors = new DoublePoints();
	}

	/**
	 * Creates a data set from the array of Y values. The corresponding X value for
	 * <code>i-th</code> element in <code>yValues</code> is its index. The
	 * <code>ErrorType.XY</code> error type is used. The <code>yValues</code>
	 * array cannot be null, but can be empty.
	 * 
	 * <p>
	 * If length of the <code>yValues</code> array is zero, then the number of data
	 * points in the resulting data set will be also zero.
	 * 
	 * <p>
	 * The resulting data set will be created with zero X and Y errors.
	 * 
	 * @param name    name of the data set
	 * @param yValues Y-coordinates of data
	 */
	public DefaultErrorDataSet(String name, double[] yValues) {
		super(name);
		AssertUtils.notNull("Y data", yValues);
		// X values are generated only so that points gets two arrays of equal length; from now on
		// getX returns the index.
		usingXValues = false;

		double[] xValues = new double[yValues.length];
		for (int i = 0; i < xValues.length; i++)
			xValues[i] = i;

		// A new double array is zero-filled, so every point starts with zero X and Y errors.
		double[] NULL_VECTOR = new double[xValues.length];

		points = new DoublePoints(xValues, yValues);
		xErrors = new DoublePoints(NULL_VECTOR, new double[xValues.length]);
		yErrors = new DoublePoints(new double[xValues.length], new double[xValues.length]);
		setErrorType(ErrorType.XY);
	}

	/**
	 * Creates a data set from the arrays representing X and Y values of data. The
	 * <code>xValues</code> array cannot be <code>null</code>, but can be empty.
	 * <code>xValues</code> and <code>yValues</code> must be arrays of equal
	 * length.
	 * 
	 * <p>
	 * If length of the <code>xValues</code> array is zero, then the number of data
	 * points in the resulting data set will be also zero.
	 * 
	 * <p>
	 * The resulting data set will be created with no X or Y error values included,
	 * i.e. zero X and Y errors.
	 * 
	 * @param name    name of the data set
	 * @param xValues X-coordinates of data
	 * @param yValues Y-coordinates of data
	 */
	public DefaultErrorDataSet(String name, double[] xValues, double[] yValues) {
		super(name);
		AssertUtils.notNull("X data", xValues);
		AssertUtils.notNull("Y data", yValues);
		AssertUtils.equalDoubleArrays(xValues, yValues);

		points = new DoublePoints(xValues, yValues);
		double[] NULL_VECTOR = new double[xValues.length];
		xErrors = new DoublePoints(NULL_VECTOR, new double[xValues.length]);
		yErrors = new DoublePoints(new double[xValues.length], new double[xValues.length]);
		setErrorType(ErrorType.XY);
	}

	/**
	 * Creates a data set from the arrays representing X- and Y-values of data as
	 * well as X- and Y-error of data. None of the arrays can be
	 * <code>null</code>, but they can be empty. <code>xValues</code>,
	 * <code>yValues</code>, <code>dx</code>, <code>dy</code> must
	 * be arrays of equal length.
	 * 
	 * <p>
	 * If length of the <code>xValues</code> array is zero, then the number of data
	 * points in the resulting data set will be also zero.
	 * 
	 * <p>
	 * <code>dx</code> and <code>dy</code> values are used for both the positive
	 * and the negative errors.
	 * 
	 * <p>
	 * The type of errors used is <code>ErrorType.XY</code>.
	 * 
	 * @param name    name of the data set
	 * @param xValues X-coordinates of data
	 * @param yValues Y-coordinates of data
	 * @param dx      x error
	 * @param dy      y error
	 * @see	  ErrorType#XY
	 */
	public DefaultErrorDataSet(String name, double[] xValues, double[] yValues, double[] dx, double[] dy) {
		super(name);

		AssertUtils.notNull("X data", xValues);
		AssertUtils.notNull("Y data", yValues);
		AssertUtils.notNull("X error data", dx);
		AssertUtils.notNull("Y error data", dy);

		AssertUtils.equalDoubleArrays(xValues, yValues);
		AssertUtils.equalDoubleArrays(xValues, dx);
		AssertUtils.equalDoubleArrays(xValues, dy);

		points = new DoublePoints(xValues, yValues);
		// Both slots start with the same values, so the positive and negative errors of each point
		// are equal; the negative ones are a copy, which a later set may change on its own.
		xErrors = new DoublePoints(dx, dx.clone());
		yErrors = new DoublePoints(dy, dy.clone());

		super.setErrorType(ErrorType.XY);
	}

	/**
	 * Creates a data set from arrays representing X- and Y-values of data as well
	 * as Y-error of data. None of the arrays can be <code>null</code>, but they can
	 * be empty. <code>xValues</code>, <code>yValues</code>, and
	 * <code>dy</code> must be arrays of equal length.
	 * 
	 * <p>
	 * If length of the <code>xValues</code> array is zero, then the number of data
	 * points in the resulting data set will be also zero.
	 * 
	 * <p>
	 * X-errors are zero while Y-errors have lower
	 * and high values equal to each other.
	 * 
	 * <p>
	 * The type of errors used is <code>ErrorType.XY</code>.
	 * 
	 * @param name    name of the data set
	 * @param xValues X-coordinates of data
	 * @param yValues Y-coordinates of data
	 * @param dy      Y-error values
	 * @see	  ErrorType#XY
	 */
	public DefaultErrorDataSet(String name, double[] xValues, double[] yValues, double[] dy) {
		super(name);

		AssertUtils.notNull("X data", xValues);
		AssertUtils.notNull("Y data", yValues);
		AssertUtils.notNull("Y error data", dy);

		AssertUtils.equalDoubleArrays(xValues, yValues);
		AssertUtils.equalDoubleArrays(xValues, dy);

		points = new DoublePoints(xValues, yValues);
		// X errors are zero-filled arrays sized to the data.
		xErrors = new DoublePoints(new double[dy.length], new double[dy.length]);
		// The negative errors get their own copy of the array
		yErrors = new DoublePoints(dy, Arrays.copyOf(dy, dy.length));

		super.setErrorType(ErrorType.XY);
	}

	/**
	 * Creates a new empty data set with the allocated memory for
	 * <code>initialCapacity</code> data points. If the <code>usingXValues</code>
	 * flag is <code>false</code>, every data point is substituted by the pair
	 * <tt>(index, value)</tt>. The <code>ErrorType.XY</code> error type is used.
	 * 
	 * @param name          name of the data set
	 * @param initialCapacity number of values which allows to adjust the capacity
	 *                        for fast adding
	 * @param usingXValues  whether the abscissas (X-values) should be used or
	 *                        the indices of the data points are sufficient
	 */
	public DefaultErrorDataSet(String name, int initialCapacity, boolean usingXValues) {
		super(name);

		this.usingXValues = usingXValues;
		points = new DoublePoints(initialCapacity);
		xErrors = new DoublePoints(initialCapacity);
		yErrors = new DoublePoints(initialCapacity);
		setErrorType(ErrorType.XY);
	}

	/**
	 * Makes sure that the size of the internal error arrays reflects the size of
	 * the data set.
	 */
	protected synchronized void ensureCapacity() {
		// The error stores are resized only when either differs from the point count, so getters
		// and single-point set see entries for every data index.
		int ndim = points.getSize();
		if (ndim != xErrors.getSize() || ndim != yErrors.getSize()) {
			xErrors.ensureCapacity(ndim);
			yErrors.ensureCapacity(ndim);
		}
	}

	@Override
	public int getDataCount() {
		return points.getSize();
	}

	@Override
	public double getX(int i) {
		// In index mode the X coordinate of point i is i itself, e.g. point 3 has X 3.0.
		return usingXValues ? points.getX(i) : i;
	}

	@Override
	public double getY(int i) {
		return points.getY(i);
	}


	@Override
	public double getXErrorNegative(int index) {
		// An out-of-range index yields a zero error instead of an exception; the other three error
		// getters follow the same rule.
		if (index < 0 || index >= getDataCount())
			return 0;

		return xErrors.getY(index);
	}

	@Override
	public double getXErrorPositive(int index) {
		if (index < 0 || index >= getDataCount())
			return 0;

		return xErrors.getX(index);
	}

	@Override
	public double getYErrorNegative(int index) {
		if (index < 0 || index >= getDataCount())
			return 0;

		return yErrors.getY(index);
	}

	@Override
	public double getYErrorPositive(int index) {
		if (index < 0 || index >= getDataCount())
			return 0;

		return yErrors.getX(index);
	}

	/**
	 * Returns X-error positive values. DO NOT modify it.
	 */
	public double[] getXErrors() {
		return getXErrors(true);
	}

	/**
	 * Returns X-error values. DO NOT modify it.
	 * 
	 * @param positive whether positive X-error values should be returned, if
	 *                 <code>false</code> negative values are returned
	 */
	public double[] getXErrors(boolean positive) {
		// Resizing first keeps the returned array at least as long as the data count.
		ensureCapacity();

		if (positive)
			return xErrors.getXValues();

		// The Y values of xErrors hold the negative errors.
		return xErrors.getYValues();
	}

	/**
	 * Returns Y-error positive values. DO NOT modify it.
	 */
	public double[] getYErrors() {
		return getYErrors(true);
	}

	/**
	 * Returns Y-error values. DO NOT modify it.
	 * 
	 * @param positive whether positive Y-error values should be returned, if
	 *                 <code>false</code> negative values are returned
	 */
	public double[] getYErrors(boolean positive) {
		ensureCapacity();

		if (positive)
			return yErrors.getXValues();

		// The Y values of yErrors hold the negative errors.
		return yErrors.getYValues();
	}


	/**
	 * Calculates indices window for the specified data window. If the points are
	 * not sorted, the whole index range of the data set is returned.
	 * 
	 * @param indexWindow    container where the indices are to be written
	 * @param includeMargins whether the window should be enlarged to include the
	 *                       marginal points
	 * @param dataWindow     data window
	 * @return standard {@link DataSet#getIndexWindow} contract
	 */
	@Override
	public IndexWindow getIndexWindow(DataWindow dataWindow, boolean includeMargins, IndexWindow indexWindow) {
		// A sorted data set can be searched, so the superclass narrows the window; unsorted points
		// could lie anywhere, so every index is returned.
		if (points.isSorted())
			return super.getIndexWindow(dataWindow, includeMargins, indexWindow);

		// A caller may pass null to get a fresh window.
		if (indexWindow == null)
			indexWindow = new IndexWindow();

		int size = getDataCnt();
		if (size == 0)
			indexWindow.empty();
		else {
			// Both ranges cover all indices, e.g. 5 points give 0..4.
			indexWindow.getXRange().set(0, size - 1);
			indexWindow.getYRange().set(0, size - 1);
		}

		return indexWindow;
	}

	/**
	 * Sets new X,Y values for the data point specified by the index. Zero X and Y
	 * errors are set.
	 * 
	 * @param index index of the data point to be changed
	 * @param xNew  new X-value
	 * @param yNew  new Y-value
	 */
	@Override
	public void set(int index, double xNew, double yNew) {
		set(index, xNew, yNew, 0, 0);
	}

	/**
	 * Sets new coordinates of the data point with specified index.
	 * 
	 * @param index              index of the data point to be changed
	 * @param xNew               new X-value
	 * @param yNew               new Y-value
	 * @param dxNewPositive      new x-error value
	 * @param dyNewNegative      new negative y-error value
	 * @param dyNewPositive      new positive y-error value
	 */
	public void set(int index, double xNew, double yNew, double dxNewPositive, double dyNewNegative,
			double dyNewPositive) {
		synchronized (this) {
			ensureEditable();

			// The error stores are sized before writing, so the index exists in them as well as in
			// points.
			ensureCapacity();
			points.set(index, xNew, yNew);
			xErrors.set(index, dxNewPositive, dxNewPositive);
			yErrors.set(index, dyNewPositive, dyNewNegative);

			// Any edit invalidates the cached limits; updateRange then takes the new point into
			// account.
			super.setLimitsValid(false);
			updateRange(xNew, yNew);

			// While adjusting, per-point events are suppressed for the batch.
			if (!isAdjusting())
				fireDataChanged(index, index);
		}
	}

	/**
	 * Sets new coordinates of the data point with specified index.
	 * 
	 * @param index              index of the data point to be changed
	 * @param xNew               new X-value
	 * @param yNew               new Y-value
	 * @param dx      new x error values
	 * @param dy      new y error values
	 */
	public void set(int index, double xNew, double yNew, double dx, double dy) {
		synchronized (this) {
			ensureEditable();

			ensureCapacity();
			points.set(index, xNew, yNew);
			xErrors.set(index, dx, dx);
			yErrors.set(index, dy, dy);

			super.setLimitsValid(false);
			updateRange(xNew, yNew);

			if (!isAdjusting())
				fireDataChanged(index, index);
		}
	}

	/**
	 * Sets the values for the arrays of X- and Y-values and errors of this data
	 * set, and the number of data points in this set.
	 * 
	 * @param xValues  arrays of the new X-values
	 * @param yValues  arrays of the new Y-values
	 * @param xErrors  arrays of the new X-error values
	 * @param yErrors  arrays of the new Y-error values
	 * @param nValues  number of values to be set representing the size of the data
	 *                 set (data points with indices <code>0, ..., n-1</code> will
	 *                 be used)
	 * @throws IllegalArgumentException if <code>xValues</code>,
	 *                                  <code>yValues</code>,
	 *                                  <code>xErrors</code> or
	 *                                  <code>yErrors</code> contain less than
	 *                                  <code>nValues</code> elements
	 */
	public void set(double[] xValues, double[] yValues, double[] xErrors, double[] yErrors, int nValues) {
		synchronized (this) {
			ensureEditable();

			// In index mode xValues may be null, so only Y is required.
			if (usingXValues)
				AssertUtils.notNull("X coordinates", xValues);

			AssertUtils.notNull("Y coordinates", yValues);

			// Since && binds tighter than ||, the X length is checked only when X values are used.
			if (usingXValues && xValues.length < nValues || yValues.length < nValues || xErrors.length < nValues
					|| yErrors.length < nValues)
				throw new IllegalArgumentException("Arrays with coordinates must have length >= count!");

			// The previous content is dropped entirely. Only the first nValues entries of each
			// array become the new data, and each error array fills both its positive and negative
			// slot.
			points.clear();
			this.xErrors.clear();
			this.yErrors.clear();
			points.add(xValues, yValues, nValues);
			this.xErrors.add(xErrors, xErrors, nValues);
			this.yErrors.add(yErrors, yErrors, nValues);

			super.setLimitsValid(false);

			// One whole-set change event replaces per-point events.
			if (!isAdjusting())
				fireDataSetChanged(new DataSetEvent(this, DataSetEvent.FULL_CHANGE));
		}
	}

	/**
	 * Sets new values for this data set. The number of data points in this set is
	 * set respectively. New zero errors are set.
	 * 
	 * @param xValues arrays of the new X-values
	 * @param yValues arrays of the new Y-values
	 * @param nValues number of values to be set representing the size of the data
	 *                set (data points with indices <code>0, ..., n-1</code> will
	 *                be used)
	 * @throws IllegalArgumentException if <code>xValues</code> or
	 *                                  <code>yValues</code> contain less than
	 *                                  <code>nValues</code> elements
	 */
	public void set(double[] xValues, double[] yValues, int nValues) {
		set(xValues, yValues, new double[nValues], new double[nValues], nValues);
	}

	/**
	 * Sets new values for this data set. The number of data points in this set is
	 * set respectively. New zero X-errors are set.
	 * 
	 * @param xValues arrays of the new X-values
	 * @param yValues arrays of the new Y-values
	 * @param yErrors Y-error values
	 * @param nValues number of values to be set representing the size of the data
	 *                set (data points with indices <code>0, ..., n-1</code> will
	 *                be used)
	 * @throws IllegalArgumentException if <code>xValues</code>, <code>yValues</code> or
	 *                                  <code>yErrors</code> contain less than
	 *                                  <code>nValues</code> elements
	 */
	public void set(double[] xValues, double[] yValues, double[] yErrors, int nValues) {
		set(xValues, yValues, new double[nValues], yErrors, nValues);
	}

	/**
	 * Sets the values for the arrays of X- and Y-values of this data set. The
	 * length of <code>xValues</code> is used as the number of data points. New
	 * zero errors are set.
	 * 
	 * @param xValues arrays of the new X-values
	 * @param yValues arrays of the new Y-values
	 */
	public void set(double[] xValues, double[] yValues) {
		// A null xValues fails here even in index mode, because its length gives the point count.
		int ndim = xValues.length;
		set(xValues, yValues, new double[ndim], new double[ndim], ndim);
	}


	/**
	 * Adds the data point with X- and Y-values specified and zero errors. The X
	 * coordinate value is not obligatory if <code>usingXValues</code> parameter of
	 * the data set was set to <code>false</code>.
	 * 
	 * @param x value of x-coordinate of the new data point
	 * @param y value of y-coordinate of the new data point
	 */
	@Override
	public void add(double x, double y) {
		add(x, y, 0, 0);
	}

	/**
	 * Adds the data point with X- and Y-values specified to the internal data
	 * array. The X coordinate value is not obligatory if
	 * <code>usingXValues</code> parameter of the data set was set to
	 * <code>false</code>.
	 * 
	 * @param x      value of x-coordinate of the new data point
	 * @param y      value of y-coordinate of the new data point
	 * @param dx     x error value
	 * @param dy     Y error value
	 */
	public void add(double x, double y, double dx, double dy) {
		synchronized (this) {
			ensureEditable();

			points.add(x, y);
			// Each error value is stored as both the positive and the negative error.
			xErrors.add(dx, dx);
			yErrors.add(dy, dy);

			super.setLimitsValid(false);
			updateRange(x, y);

			if (!isAdjusting()) {
				// The new point is last, so e.g. a size of 6 reports index 5.
				int index = points.getSize() - 1;
				fireDataAdded(index, index);
			}
		}
	}

	/**
	 * Inserts the data point with zero errors.
	 * 
	 * @see #add(int, double, double, double, double)
	 */
	@Override
	public void add(int index, double x, double y) {
		add(index, x, y, 0, 0);
	}

	/**
	 * Inserts the data point with X- and Y-values specified to the existing data
	 * set. The values with the index greater or equal to the index are shifted to
	 * the right.
	 * 
	 * @param index index before which the data point is to be inserted
	 * @param x     value of the x-coordinate of the inserted data point
	 * @param y     value of the y-coordinate of the inserted data point
	 * @param dx    X error value
	 * @param dy    Y error value
	 */
	public void add(int index, double x, double y, double dx, double dy) {
		synchronized (this) {
			ensureEditable();

			// The index is checked against the count before insertion.
			AssertUtils.indexInBounds(index, getDataCount());
			points.add(index, x, y);
			xErrors.add(index, dx, dx);
			yErrors.add(index, dy, dy);

			super.setLimitsValid(false);
			updateRange(x, y);

			// Insertion shifts every later point, so the event spans from index to the new last
			// index.
			if (!isAdjusting())
				fireDataAdded(index, getDataCount() - 1);
		}
	}

	/**
	 * Adds new data points with zero errors to the end of the data set.
	 * 
	 * @param xValues array of X-values to be appended
	 * @param yValues array of Y-values to be appended
	 */
	public void add(double[] xValues, double[] yValues) {
		add(xValues, yValues, new double[yValues.length], new double[yValues.length]);
	}
	
	/** 
	 * Adds data to arrays of X- and Y-values of this data set by appending
	 * the values from the specified arrays to them.
	 * @param xValues array of X-values to be appended to the existing array
	 *     of X-values of this data set, or <code>null</code> if
	 *     the <code>usingXValues</code> flag is set to <code>false</code>
	 * @param yValues array of Y-values to be appended to the existing array
	 *     of Y-values of this data set
	 * @param xErrors array of X-error values to be appended to the existing array
	 *     of X-error values of this data set
	 * @param yErrors array of Y-error values to be appended to the existing array
	 *     of Y-error values of this data set
	 */
	public void add(double[] xValues, double[] yValues, double[] xErrors, double[] yErrors)
	{
		synchronized (this)
		{
			ensureEditable();

			if (usingXValues)
			{
				AssertUtils.notNull("X data", xValues);
				AssertUtils.notNull("X error data", xErrors);
			}
			AssertUtils.notNull("Y data", yValues);
			AssertUtils.notNull("Y error data", yValues);
			
			// When X values are not used, the Y array stands in so the length checks pass; getX
			// ignores it and returns the index.
			if (xValues==null) xValues = yValues;
			if (xErrors==null) xErrors = new double[yValues.length];
			AssertUtils.equalDoubleArrays(xValues, yValues);
			AssertUtils.equalDoubleArrays(xValues, xErrors);
			AssertUtils.equalDoubleArrays(xValues, yErrors);
	
			// Returning early avoids invalidating the limits and firing an event for nothing.
			if (yValues.length == 0)
				// Adding an empty data set has no effect
				return;
	
			points.add(xValues, yValues);
			this.xErrors.add(xErrors, xErrors);
			this.yErrors.add(yErrors, yErrors);
	
			setLimitsValid(false);
			updateRange(xValues, yValues);
	
			if (!isAdjusting())
				fireDataAdded(points.getSize() - yValues.length, points.getSize() - 1);
		}
	}

	/**
	 * Removes data points from this data set.
	 * 
	 * @param fromIndex lower inclusive index of data points to be removed
	 * @param toIndex inclusive higher bound index of data points to be removed
	 */
	@Override
	public void remove(int fromIndex, int toIndex) {
		synchronized (this) {
			ensureEditable();

			// Both bounds are checked against the count before removal, because removal changes
			// it. Both ends are inclusive.
			AssertUtils.indexInBounds(fromIndex, getDataCount());
			AssertUtils.indexInBounds(toIndex, getDataCount());

			points.remove(fromIndex, toIndex);
			xErrors.remove(fromIndex, toIndex);
			yErrors.remove(fromIndex, toIndex);

			// Removed points are not fed to updateRange; the limits are only marked invalid.
			super.setLimitsValid(false);

			if (!isAdjusting())
				fireDataRemoved(fromIndex, toIndex);
		}
	}

	/**
	 * Removes data points from this data set. All the indices of the data points to
	 * be removed have to be valid data point indices.
	 * 
	 * @param indices the data points indices to be removed from the data set
	 */
	public void remove(int[] indices) {
		synchronized (this) {
			ensureEditable();

			AssertUtils.notNull("Indices array", indices);
			// An empty index array changes nothing and fires no event.
			if (indices.length == 0) return;

			points.remove(indices);
			xErrors.remove(indices);
			yErrors.remove(indices);

			super.setLimitsValid(false);

			if (!isAdjusting())
				fireDataRemoved(cern.jdve.utils.Arrays.min(indices), cern.jdve.utils.Arrays.max(indices));
		}
	}

	@Override
	public String getDataLabel(int index) {
		// Missing labels, including indices beyond the label list, read as null.
		if (dataLabels == null || index < 0 || index >= dataLabels.size())
			return null;
		return dataLabels.get(index);
	}

	/**
	 * Sets labels of data points by index.
	 * 
	 * @param labels labels by data point index
	 */
	public void setDataLabels(String[] labels) {
		// Only the last label index is checked against the point count; an empty array checks
		// index 0.
		if (labels != null)
			AssertUtils.indexInBounds(labels.length > 0 ? labels.length-1 : 0, points.getSize(),
				"Tries to set a label for a non-existing data point!");

		// A list from Arrays.asList alone is fixed-size. Copying it into an ArrayList lets
		// setDataLabel grow the list later.
		if (labels == null)
			dataLabels = null;
		else
			dataLabels = new ArrayList<>(Arrays.asList(labels));
	}

	/**
	 * Sets the data label for specified data point index.
	 * 
	 * @param index data point index
	 * @param label data label
	 */
	public void setDataLabel(int index, String label) {
		AssertUtils.indexInBounds(index, points.getSize(), "Tries to set a label for a non-existing data point!");

		// The labels list will be created if necessary
		if (dataLabels == null)
			dataLabels = new ArrayList<>();

		// The list is padded with nulls up to index so that set works, e.g. size 2 and index 4
		// adds three nulls at 2, 3 and 4.
		int size = dataLabels.size();
		if (index >= size) {
			for (int i = size; i <= index; i++)
				dataLabels.add(null);
		}

		dataLabels.set(index, label);
	}	
	
}
