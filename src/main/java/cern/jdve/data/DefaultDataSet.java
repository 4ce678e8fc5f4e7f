package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.Arrays;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DoublePoints;
import cern.jdve.utils.IndexWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the data set based on a 2D array or two 1D arrays.
 */
public class DefaultDataSet extends AbstractDataSet implements Cloneable {

    /** underlying storage of points */
    protected DoublePoints points;
    /**
     * Labels are matched to points by index. The list may be shorter than the point count, and
     * null means no labels have been set.
     */
    private List<String> dataLabels;

    /**
     * If value is true, we use both x and y values in the method {@link DefaultDataSet#getX(int) #getX(int)}.
     * Otherwise (if value is false) we use indices for x values (this is useful when it is impossible to
     * define usable x values for a date set or when the length of arrays for x and y values are not equal)
     */
    protected boolean usingXValues = true;

    /**
    * Constructs an empty data set with the specified name.
    *
    * @param name the name for the data set
    */
    public DefaultDataSet(String name) {
        super(name);
        // The storage starts empty and usingXValues keeps its default of true.
        points = new DoublePoints();
    }

    /**
     * Constructs a data set with the specified Y values. Data points of the data set are constructed
     * in the following way: (0;yValues[0]), (1;yValues[1])... (yValues.length - 1;yValues[yValues.length - 1]).
     */
    public DefaultDataSet(String name, double[] yValues) {
        super(name);
        AssertUtils.notNull("Y data", yValues);
        // X values are not used here, so getX returns the index. The indices below are still
        // stored so that the storage always holds complete pairs.
        usingXValues = false;
        double[] xValues = new double[yValues.length];
        // For example, yValues {5, 7, 9} gives the points (0;5), (1;7) and (2;9).
        for (int i = 0; i < xValues.length; i++) {
            xValues[i] = i;
        }
        points = new DoublePoints(xValues, yValues);
    }

    /**
    * Constructs a data set with the specified X and Y values.
    */
    public DefaultDataSet(String name, double[] xValues, double[] yValues) {
        super(name);
        AssertUtils.notNull("X data", xValues);
        AssertUtils.notNull("Y data", yValues);
        // X and Y must have equal lengths so that every Y value has an X value.
        AssertUtils.equalDoubleArrays(xValues, yValues);
        points = new DoublePoints(xValues, yValues);
    }

    /**
     * Constructs a data set with an initial capacity equal to parameter <code>initialCapacity</code>.
     *
     * @param name the name for the data set
     * @param initialCapacity the initial capacity of the data set
     * @param usingXValues if set to true, the X values will be used as X coordinates.
     * Otherwise, the data point number will be used as the X coordinate
     */
    public DefaultDataSet(String name, int initialCapacity, boolean usingXValues) {
        super(name);
        this.usingXValues = usingXValues;
        points = new DoublePoints(initialCapacity);
    }

    /**
     * Creates a set of data sets based on specified values. The first dimension of
     * this 2D array contains a data series with indexes <p><code>0..values.length-1</code></p>. The
     * second dimension should be of the same size and it contains values for the corresponding data
     * series. The method will automatically create data set for corresponding data series i.e. if there
     * are n data series and one of them holds the X coordinates, the number of data sets in the resulting
     * array will be <p><code>n-1</code></p> (or n if no X series is specified)
     *
     * @param values the 2D array containing data series
     * @param xSeriesIndex index of the data series with values for the X axe. It is allowed to 
     * set this index to -1 if one does not want to specify a series of X coordinates
     * @param names the array of names of the data sets. The size of the array must be the
     * same as the size of the reulting array of data sets
     * @param dataLabels array of data labels
     * @return the set of data sets based on specified values
     * @throws IllegalArgumentException if the array with values is null or empty
     * @throws IllegalArgumentException if the array with names is null
     * @throws IllegalArgumentException if the length od the array with names is wrong
     * @throws IllegalArgumentException if the value of the xSeriesIndex is wrong
     */
    public static DefaultDataSet[] create(double[][] values, int xSeriesIndex, String[] names, String[] dataLabels) {
        AssertUtils.notNull("values", values);
        AssertUtils.notNull("names", names);
        if (values.length == 0) {
            throw new IllegalArgumentException("The array with values must be non-empty!");
        }
        // -1 means there is no X series. Any other value must name an existing row of values.
        if (xSeriesIndex < -1 || xSeriesIndex >= values.length) {
            throw new IllegalArgumentException("The X series index must be in range [-1, values.lenght - 1]!");
        }
        boolean containsXCoordinates = xSeriesIndex >= 0;
        // For example, 4 rows with xSeriesIndex 1 give 3 data sets, so names must have exactly 3
        // entries.
        int numberOfDataSets = containsXCoordinates ? values.length - 1 : values.length;
        if (names.length != numberOfDataSets) {
            throw new IllegalArgumentException("The lenght of array with data set names must correspond to the " +
                    "number of data series!");
        }
        DefaultDataSet[] dataSets = new DefaultDataSet[numberOfDataSets];
        // j counts only the data sets that are created. After the X row, names[j] and dataSets[j]
        // lag one behind i. With xSeriesIndex 1, rows 0, 2 and 3 become data sets 0, 1 and 2.
        int j = 0;
        for (int i = 0; i < values.length; i++) {
            if (i != xSeriesIndex) {
                if (containsXCoordinates) {
                    // Every data set is built from the same X row.
                    dataSets[j] = new DefaultDataSet(names[j], values[xSeriesIndex], values[i]);
                } else {
                    dataSets[j] = new DefaultDataSet(names[j], values[i]);
                }
                // Every data set gets the same labels. setDataLabels rejects more labels than a
                // data set has points.
                if (dataLabels != null) {
                    dataSets[j].setDataLabels(dataLabels);
                }
                j++;
            }
        }
        return dataSets;
    }

    /**
     * Returns array of x values for the data set.
     *
     * @return array of x values
     */
    public double[] getXValues() {
        // The values are read through getX, so the result holds indices when X values are not
        // used. A new array is built on every call.
        double[] x = new double[getDataCount()];
        for (int i = 0; i < x.length; i++) {
            x[i] = getX(i);
        }
        return x;
    }

    /**
     * Returns array of y values for the data set.
     *
     * @return array of y values
     */
    public double[] getYValues() {
        double[] y = new double[getDataCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = getY(i);
        }
        return y;
    }

    /**
     * <code>true</code> is returned in case of using X values i.e. they are set to the array of
     * values. <code>false</code> is returned otherwise.<p>
     *
     * This method may be used for instance by clients that want to determine if the getX() method is usable
     * (the data set may have empty array of X coordinates).
     *
     * @return <code>true</code> is returned in case of using X values i.e. they are set to the array of values.
     * <code>false</code> is returned otherwise.
     */
    public boolean isUsingXValues() {
        return usingXValues;
    }

    /**
     * Defines if we use X values for this data set.<p>
     *
     * This method may be used for instance by clients that want to cause that the getX() method is not usable
     * (when the user knows that the data set may have an empty array of x coordinates).
     * <p>
     * Note that by default the data set will use the X values (usingXValues will be set to <code>true</code>)
     * if the constructor with X values is used to construct the object.
     *
     * @param usingXValues if <code>true</code> is passed the data set will use x values
     */
    public void setUsingXValues(boolean usingXValues) {
        this.usingXValues = usingXValues;
    }

    // ==========================================================================
    // == implementation of the DataSet interface
    // ==========================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDataCount() {
        return points.getSize();
    }

    /**
     * Returns X-coordinate of i-th point of this data set. If {@link #isUsingXValues()} returns
     * <code>false</code> the method will return <code>i</code>, otherwise it will return the stored
     * X coordinate of the point.
     *
     * @param i number of point in the data set
     *
     * @return X-coordinate of i-th point
     */
    @Override
    public double getX(int i) {
        // When usingXValues is false, the stored X coordinate is ignored whatever it holds.
        return usingXValues ? points.getX(i) : i;
    }

    /**
     * Returns Y coordinate of i-th point of this data set.
     *
     * @param i number of point in the data set
     *
     * @return Y-coordinate of i-th point
     */
    @Override
    public double getY(int i) {
        return points.getY(i);
    }

    /**
     * Sets a new data point at specified index. Also, this method updates the data range.
     * The <code>i</code> parameter should point to an existing point.
     * <p>
     * This method - unlike the {@link #add(int, double, double)} method does not insert a new
     * data point, it just replaces an existing one with a new pair of x and y coordinates.
     *
     * @param i the index of a data point to replace
     * @param x the X coordinate of a new data point to be set
     * @param y the Y coordinate of a new data point to be set
     */
    @Override
    public void set(int i, double x, double y) {
        synchronized (this) {
            ensureEditable();
            // setPoint marks the limits invalid before the range is updated with the new
            // coordinates.
            setPoint(i, x, y);
            updateRange(x, y);
            // No event is fired while isAdjusting() is true.
            if (!isAdjusting()) {
                fireDataChanged(i, i);
            }
        }
    }

    /**
     * Removes a range of data points from this data set. If input parameters does not
     * point to a valid data range an exception is thrown.
     * <p>
     * The effect of this operation is that all data points from the range specified by fromIndex
     * and toIndex paramaters are dropped.
     *
     * @param fromIndex index of the first data point to be removed
     * @param toIndex index of the last data point to be removed. Data points from the range
     * [fromIndex, toIndex] are dropped
     * @exception IndexOutOfBoundsException if the <code>fromIndex</code> or <code>toIndex</code>
     * is out of range (i.e. <code>parameter < 0 || parameter >= getDataCount()</code>)
     */
    @Override
    public void remove(int fromIndex, int toIndex) {
        synchronized (this) {
            ensureEditable();
            // Both ends are checked before anything is removed, so a bad index leaves the points
            // untouched. The range is inclusive at both ends.
            AssertUtils.indexInBounds(fromIndex, getDataCount());
            AssertUtils.indexInBounds(toIndex, getDataCount());
            points.remove(fromIndex, toIndex);
            super.setLimitsValid(false);
            if (!isAdjusting()) {
                fireDataRemoved(fromIndex, toIndex);
            }
        }
    }

    /**
     * Removes points with specified indices. If the array of indices is empty
     * then this method does nothing.
     *
     * @param indices indices of points to remove from the underlying storage. Each index must
     * be 0 <= index < this.getDataCount().
     */
    public void remove(int[] indices) {
        synchronized (this) {
            ensureEditable();
            AssertUtils.notNull("Indices array", indices);
            // An empty array returns early: no event is fired and the limits stay valid.
            if (0 == indices.length) {
                return;
            }
            points.remove(indices);
            super.setLimitsValid(false);
            if (!isAdjusting()) {
                // The indices may be unordered or sparse. The event spans from the smallest to the
                // largest index, so it can cover points that were kept.
                int indX = Arrays.min(indices);
                int indY = Arrays.max(indices);
                fireDataRemoved(indX, indY);
            }
        }
    }

    /**
     * Finds the range of indices of visible data points. If the dataset is sorted the
     * search is delegated to the superclass; otherwise the whole range of indices
     * of this data set is returned.
     *
     * @param window the visible data window
     * @param includeMarginal whether points just outside the window are to be included
     * @param indexWindow the object to be filled in, or <code>null</code> to create a new one
     *
     * @return a range of indices of points visible in the current data window
     */
    @Override
    public IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow) {
        // Without sorted X values the visible points cannot be searched for, so the whole index
        // range is reported.
        if (points.isSorted()) {
            return super.getIndexWindow(window, includeMarginal, indexWindow);
        }
        if (indexWindow == null) {
            indexWindow = new IndexWindow();
        }
        int size = getDataCnt();
        // A data set with no points yields an empty window instead of the range 0..-1.
        if (size == 0) {
            indexWindow.empty();
            return indexWindow;
        }
        indexWindow.getXRange().set(0, size - 1);
        indexWindow.getYRange().set(0, size - 1);
        return indexWindow;
    }

    /**
     * Re-initializes the data set. Old arrays of x and y coordinates are thrown away
     * and this data set will use new tables of coordinates.
     *
     * @param xValues the 1D array of x values to be used in this data set
     * @param yValues the 1D array of y values to be used in this data set
     * @param count the number of points to use
     */
    public void set(double[] xValues, double[] yValues, int count) {
        synchronized (this) {
            ensureEditable();

            // X coordinates are required only when X values are used. Otherwise the Y array is
            // stored as X as well.
            if (usingXValues) {
                AssertUtils.notNull("X coordinates", xValues);
            }
            AssertUtils.notNull("Y coordinates", yValues);

            // count may be smaller than the array lengths, and only the first count elements are
            // kept. For example, arrays of 10 with count 4 keep 4 points.
            if ((usingXValues && xValues.length < count) || yValues.length < count) {
                throw new IllegalArgumentException("Arrays with coordinates must have length >= count!");
            }
            if (!usingXValues) {
                xValues = yValues;
            }
            points.clear();
            // The copies decouple the stored points from the caller's arrays.
            double[] x = new double[count];
            double[] y = new double[count];
            System.arraycopy(xValues, 0, x, 0, count);
            System.arraycopy(yValues, 0, y, 0, count);
            points.add(x, y);
            super.setLimitsValid(false);
            // This event is fired even while adjusting, unlike the single-point edits.
            fireDataSetChanged(new DataSetEvent(this, DataSetEvent.FULL_CHANGE));
        }
    }

    /**
     * Re-initializes the data set. Old arrays of x and y coordinates are thrown away
     * and this data set will use new tables of coordinates. Both arrays must have
     * equal lengths.
     *
     * @param xValues the 1D array of x values to be used in this data set
     * @param yValues the 1D array of y values to be used in this data set
     */
    public void set(double[] xValues, double[] yValues) {
        synchronized (this) {
            ensureEditable();

            if (usingXValues) {
                AssertUtils.notNull("X coordinates", xValues);
            }
            AssertUtils.notNull("Y coordinates", yValues);
            if (!usingXValues) {
                xValues = yValues;
            }
            // The length check comes after the substitution, so it always passes when X values are
            // not used.
            AssertUtils.equalDoubleArrays(xValues, yValues);
            points.clear();
            points.add(xValues, yValues);
            super.setLimitsValid(false);
            fireDataSetChanged(new DataSetEvent(this, DataSetEvent.FULL_CHANGE));
        }
    }

    /**
     * Sets a new data point at specified index and invalidates the limits.
     *
     * @param index the index of a data point to replace
     * @param x the X coordinate of a new data point to be set
     * @param y the Y coordinate of a new data point to be set
     */
    protected void setPoint(int index, double x, double y) {
        points.set(index, x, y);
        // The replaced point may have defined a limit, so the limits are marked invalid rather
        // than adjusted.
        super.setLimitsValid(false);
    }

    /**
     * Adds new data point at the end of this data set. Also, this method updates the data range.
     *
     * @param x the X coordinate of a new data point to be added
     * @param y the Y coordinate of a new data point to be added
     */
    @Override
    public void add(double x, double y) {
        synchronized (this) {
            ensureEditable();
            addPoint(x, y);
            updateRange(x, y);
            if (!isAdjusting()) {
                // A point added at the end is always the last index.
                int index = points.getSize() - 1;
                fireDataAdded(index, index);
            }
        }
    }

    /**
     * Inserts new data point at specified index. Also, this method updates the data range.
     *
     * @param index data set index before which the new data point is to be inserted
     * @param x the X coordinate of a new data point to be added
     * @param y the Y coordinate of a new data point to be added
     */
    @Override
    public void add(int index, double x, double y) {
        synchronized (this) {
            ensureEditable();
            // The index is checked against the point count before the insertion.
            AssertUtils.indexInBounds(index, getDataCount());
            addPoint(index, x, y);
            updateRange(x, y);
            if (!isAdjusting()) {
                // Insertion shifts every later point, so the event spans from index to the new
                // last point.
                fireDataAdded(index, getDataCount() - 1);
            }
        }
    }

    /** Can be overridden to pre-process the point being added. */
    void addPoint(double x, double y) {
        points.add(x, y);
    }

    /** Can be overridden to pre-process the point being added. */
    void addPoint(int index, double x, double y) {
        points.add(index, x, y);
    }

    /**
     * Adds an array of data points to the end of this data set. Note, that this method is
     * more effective than simple calling a method {@link #add(double,double)}
     * for each data pair.
     *
     * @param xValues x values of data points to be added to the data set
     * @param yValues y values of data points to be added to the data set
     */
    public void add(double[] xValues, double[] yValues) {
        synchronized (this) {
            ensureEditable();
            if (usingXValues) {
                AssertUtils.notNull("X data", xValues);
            }
            AssertUtils.notNull("Y data", yValues);
            // A null X array is allowed only when X values are not used. In that case Y stands in
            // so that the length check and the storage get pairs.
            if (xValues == null) {
                xValues = yValues;
            }
            AssertUtils.equalDoubleArrays(xValues, yValues);
            // Empty arrays return early without changing the range or firing an event.
            if (0 == yValues.length) {
                return;
            }
            addPoints(xValues, yValues);
            updateRange(xValues, yValues);
            if (!isAdjusting()) {
                // For example, adding 3 points that bring the size to 10 fires an event for
                // indices 7 to 9.
                int firstIndex = points.getSize() - yValues.length;
                fireDataAdded(firstIndex, points.getSize() - 1);
            }
        }
    }

    /** Can be overridden to pre-process the points being added. */
    void addPoints(double[] x, double[] y) {
        points.add(x, y);
    }

    /**
     * This method is used to find the label associated with the data point. It returns
     * the data label with specified index or null reference if labels haven't been set or
     * there is no label for data point with specified index.
     *
     * @param index the index of the data point for which we want to get the label
     * @return the data label for the point with specified index (null in case of
     * missing label)
     */
    @Override
    public String getDataLabel(int index) {
        // A missing list or an out-of-range index returns null rather than throwing.
        if (dataLabels != null && index >= 0 && index < dataLabels.size()) {
            return dataLabels.get(index);
        }
        return null;
    }

    /**
     * This method should be used to override the set of data labels with a set of new labels.
     * The array of data labels may be shroter than the number of data points in the source.
     * This is an easy way to set labels only for the first few data points.
     *
     * @param labels the array of data labels to be associated with data points
     * @throws IndexOutOfBoundsException if we send an array with labels (not empty and not null) and its size is
     * illegal for the current set of data points
     */
    public void setDataLabels(String[] labels) {
        if (labels != null) {
            AssertUtils.indexInBounds(labels.length > 0 ? labels.length - 1 : 0,
                    points.getSize(), "Tries to set a label for a non-existing data point!");
        }
        if (labels == null) {
            dataLabels = null;
        } else {
            // The labels are copied into a growable list so that setDataLabel can extend it later,
            // and later changes to the caller's array do not show here.
            dataLabels = new ArrayList<String>(java.util.Arrays.asList(labels));
        }
    }

    /**
     * Sets the data label associated with a data point having specified index. Previous label
     * is replaced by the new ones. If there were no labels the set is created.
     *
     * @param index the index of data point to be labeled. If accessed point does not exist
     * an exception is thrown
     * @param label the new label for the data point with specified index
     * @throws IndexOutOfBoundsException if we want set a label for a data point with a wrong index
     */
    public void setDataLabel(int index, String label) {
        AssertUtils.indexInBounds(index, points.getSize(), "Tries to set a label for a non-existing data point!");
        if (dataLabels == null) {
            dataLabels = new ArrayList<String>();
        }
        int size = dataLabels.size();
        // The list is padded with nulls up to index so that set() can reach it. For example, size
        // 2 and index 4 adds nulls at 2, 3 and 4 before the label is set.
        if (index >= size) {
            for (int i = size; i <= index; i++) {
                dataLabels.add(null);
            }
        }
        dataLabels.set(index, label);
    }

    // ==========================================================================
    // == implementation of the Cloneable interface
    // ==========================================================================

    /**
     * Returns a copy of the data set with its own point storage and data labels.
     *
     * @return a copy of the data set
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultDataSet ddsCopy = (DefaultDataSet) super.clone();
        // The copy gets its own point storage, built from the current values.
        ddsCopy.points = new DoublePoints(points.getXValues(), points.getYValues());
        ddsCopy.setUsingXValues(usingXValues);
        // Labels are passed through setDataLabels, so the copy holds them in its own list.
        if (dataLabels != null && dataLabels.size() > 0) {
            String[] labels = new String[0];
            labels = dataLabels.toArray(labels);
            ddsCopy.setDataLabels(labels);
        }
        return ddsCopy;
    }
}
