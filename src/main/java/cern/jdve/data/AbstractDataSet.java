package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;
import cern.jdve.utils.PropertyUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Implements some methods common to {@link cern.jdve.data.DataSet} implementations.
 * @see cern.jdve.data.DefaultDataSet
 */
public abstract class AbstractDataSet implements DataSet, Cloneable {
	/**
	 * Listener storage is Swing's EventListenerList, which keeps listeners as alternating (class,
	 * instance) pairs in one flat array.
	 */
	private EventListenerList listenerList = new EventListenerList();
	protected DataRange xRange = null;
	protected DataRange yRange = null;

	protected static final String PROPERTY_NAME = "AbstractDataSet$name";
	protected static final String PROPERTY_EDITABLE = "AbstractDataSet$editable";
	public static final String PROPERTY_VISIBLE = "visible";
	public static final String PROPERTY_VISIBLE_IN_LEGEND = "visibleInLegend";
	public static final String PROPERTY_STYLE = "style";
	protected static final String PROPERTY_UNDEF_VALUE = "AbstractDataSet$undefValue";
	protected static final String PROPERTY_EDITION_HINT = "AbstractDataSet$editionHint";

        public static final String PROPERTY_MARKER = "marker";
	
    /**
     * All named properties live in this map, including name, editable flag, undefined marker and
     * edition hint; every read and write holds the instance lock.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();
	/**
	 * Set to false whenever the data changes; getXRange and getYRange then recompute both ranges
	 * lazily on the next call.
	 */
	private boolean limitsValid = false;
    /**
     * While true, fireDataSetChanged drops every event, so a batch of changes can be made without
     * repeated notification.
     */
    private boolean adjusting = false;

    /**
     * Creates a new instance of a <code>AbstractDataSet</code>.
     * @param name
     */
    protected AbstractDataSet(String name) {
        // setName calls setProperty with notify set to true, but no listener can be registered
        // yet, so construction fires nothing.
        setName(name);
        // This is called from the constructor, so an override such as the one in AbstractDataSet3D
        // runs before the subclass's own field initializers.
        initRanges();
    }
    
    protected void initRanges() {
		xRange = new DataRange();
		yRange = new DataRange();
		setLimitsValid(false);
    }

    /**
     * Returns <code>true</code> if this data set is adjusted.
     * @return <code>true</code> if this data set is adjusted.
     */
    public boolean isAdjusting() {
        return adjusting;
    }

    public Object getProperty(String propertyName) {
    	final Object value;
    	synchronized (this) {
			value = properties.get(propertyName);
		}
    	return value;
    }

    /**
     * Null values are stored as they are. Identity, not equals, decides whether the value changed,
     * so an equal but distinct object (for example a new Boolean) still fires an event.
     */
    public void setProperty(String propertyName, Object value, boolean notify) {
    	final Object oldValue;
    	synchronized(this) {
    		// getProperty locks this again; Java monitors are reentrant, so the nested lock does
    		// not deadlock.
    		oldValue = getProperty(propertyName);
    		if (oldValue == value) {
    			return;
    		}
    		properties.put(propertyName, value);
    	}
    	// The event is fired outside the property lock. fireDataSetChanged is itself synchronized
    	// on this, so listeners still run while that monitor is held.
    	if (notify) {
    		fireDataSetChanged(new DataSetEvent(this, propertyName, oldValue, value));
    	}
    }

    /**
     * Sets the adjusting state.
     * @param adjusting whether this data set is adjusted.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    /**
     * Fired to indicate that the points specified in the interval are changed.
     * @param fromIndex the index of the first changed point.
     * @param toIndex  the index of the last changed point.
     */
    public void fireDataChanged(int fromIndex, int toIndex) {
        // The event kinds are DATA_ADDED for added, DATA_REMOVED for removed and DATA_CHANGED for changed
        // points; the two indices are inclusive.
        fireDataSetChanged(new DataSetEvent(this, DataSetEvent.DATA_CHANGED, fromIndex, toIndex));
    }

    /**
     * Fired to indicate that the points specified in the interval are added.
     * @param fromIndex the index of the first added point.
     * @param toIndex the index of the last added point.
     */
    public void fireDataAdded(int fromIndex, int toIndex) {
        fireDataSetChanged(new DataSetEvent(this, DataSetEvent.DATA_ADDED, fromIndex, toIndex));
    }

    /**
     * Fired to indicate that the points specified in the interval are removed.
     * @param fromIndex the index of the first removed point.
     * @param toIndex the index of the last removed point.
     */
    public void fireDataRemoved(int fromIndex, int toIndex) {
        fireDataSetChanged(new DataSetEvent(this, DataSetEvent.DATA_REMOVED, fromIndex, toIndex));
    }

    /**
     * Fired to indicate that this data set has been changed.
     * @param evt the change event.
     */
    synchronized public void fireDataSetChanged(DataSetEvent evt) {
        if (isAdjusting()) {
			// no event send
			return;
		}
			
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i>=0; i-=2) {
            if (listeners[i]==DataSetListener.class) {
                ((DataSetListener) listeners[i+1]).dataSetChanged(evt);
            }
        }
    }

    public int getDataPointIndex(double x) {
		// With includeMarginal set to true, a value between two points yields the lower neighbour;
		// for x values 1, 2, 3 and x = 2.5 the result is index 1.
		return findMinXIndex(x, true);
	}

    public String toString() {
        return getClass().getName() + " [dataCnt=" + getDataCnt() + ", xRange=" + getXRange() + ", yRange=" + getYRange() + "]";
    }

    /**
     * @see cern.jdve.data.DataSet#add(double, double)
     */
    public void add(double x, double y) {
    }

    /**
     * Removes all data points of this data set.
     */
    public void clear() {
        // remove takes an inclusive range, so the last index is count - 1; an empty set skips the
        // call entirely.
        if (getDataCount() > 0) {
            remove(0, getDataCount() - 1);
        }
    }
    
    /**
     * @see cern.jdve.data.DataSet#set(int, double, double)
     */
    public void set(int index, double x, double y) {
        // This only checks the editable flag and throws UnsupportedOperationException when it is
        // off; subclasses do the actual store after calling it.
        ensureEditable();
    }

	/**
	 * @see cern.jdve.data.DataSet#getUndefValue()
	 */
	public Double getUndefValue() {
		return (Double) getProperty(PROPERTY_UNDEF_VALUE);
	}

	/**
	 * Sets the data point used as a marker for undefined values.
	 * @param undefValue the new marker value.
	 */
	public void setUndefValue(Double undefValue) {
		setProperty(PROPERTY_UNDEF_VALUE, undefValue, true);
	}

    /**
     * @see cern.jdve.data.DataSet#getName()
     */
    public String getName() {
		return (String) getProperty(PROPERTY_NAME);
	}
		
    /**
     * Sets the name of this data set.
     * @param newName the new name, must not be <code>null</code>.
     */
    public void setName(String newName) {
        AssertUtils.notNull("name", newName);
        setProperty(PROPERTY_NAME, newName, true);
    }
    
    /**
     * @see cern.jdve.data.DataSet#getDataLabel(int)
     */
    public String getDataLabel(int index) {
        return null;
    }

    /**
     * @see cern.jdve.data.DataSet#isEditable()
     */
    public boolean isEditable() {
		Boolean editable = (Boolean) getProperty(PROPERTY_EDITABLE);
		// A data set with no editable property counts as editable.
		return editable != null ? editable.booleanValue() : true;
    }
    
    public boolean isVisible() {
        return isVisible(this);
	}

    /**
     * Checks if the data set is drawn.
     * @param dataSet the data set to check.
     * @return whether the data set is drawn.
     */
    public static boolean isVisible(DataSet dataSet) {
        AssertUtils.notNull("dataSet", dataSet);
        // A data set with no visible property counts as visible.
        return PropertyUtils.getBoolean(dataSet.getProperty(PROPERTY_VISIBLE), true);
	}
	/**
	 * @see cern.jdve.data.DataSet#isVisibleLegend()
	 */
	public boolean isVisibleLegend() {
		return PropertyUtils.getBoolean(getProperty(PROPERTY_VISIBLE_IN_LEGEND), true);
	}

    /**
     * Sets visible state in the legend.
     * @param state
     * @deprecated use setProperty instead
     * @see #setProperty(String, Object, boolean)
     */
    @Deprecated
    public void setVisibleLegend(boolean state) {
		setProperty(PROPERTY_VISIBLE_IN_LEGEND, state, true);
	}

	/**
	 * @see cern.jdve.data.DataSet#getEditionHint()
	 */
	public EditionHint getEditionHint() {
		return (EditionHint) getProperty(PROPERTY_EDITION_HINT);
	}

	/**
	 * Sets the editable hint for this data set.
	 * @param newEditionHint the new editable hint.
	 */
	public void setEditionHint(EditionHint newEditionHint) {
		setProperty(PROPERTY_EDITION_HINT, newEditionHint, true);
	}
	
	/**
	 * Sets whether this data set should be editable.
	 * @param editable whether this data set should be editable.
	 */
	public void setEditable(boolean editable) {
		setProperty(PROPERTY_EDITABLE, editable, true);
	}

	/**
	 * Sets whether this data set should be draw.
	 * @param visible whether this data set should be draw.
	 */
	public void setVisible(boolean visible) {
		setProperty(PROPERTY_VISIBLE, visible, true);
	}
	    
    /**
     * @see cern.jdve.data.DataSet#getXRange()
     */
    public DataRange getXRange() {
		// Ranges are rebuilt over all points whenever the limits are invalid. Callers get the live
		// range objects, not copies.
		if (!isLimitsValid()) {
			createRanges();
		}
		return xRange;
    }
    
    /**
     * @see cern.jdve.data.DataSet#getYRange()
     */
    public DataRange getYRange() {
		if (!isLimitsValid()) {
			createRanges();
		}
		return yRange;
    }

	/**
	 * @see cern.jdve.data.DataSet#indexOf(double)
	 */
	public int indexOf(double value) {
		return binarySearch(value);
	}

	/**
	 * @see cern.jdve.data.DataSet#interpolate(double)
	 */
	public double interpolate(double x) {
		// Returns NaN for an empty set, for x outside [first x, last x], and when either
		// neighbouring y is NaN; x values must be sorted ascending.
		if (getDataCnt() == 0) {
			return Double.NaN;
		}
    
		int i = indexOf(x);
    
		if (i >= 0) {
			return getY(i);
		}
    
		// Undoes binarySearch's encoding -(insertion + 1); for example, -3 becomes insertion point
		// 2.
		int insertionIndex = -1 - i;

		if (insertionIndex == 0) {
			return Double.NaN;
		}
    
		if (insertionIndex == getDataCnt()) {
			return Double.NaN;
		}
    
		int index1 = insertionIndex - 1;
		int index2 = insertionIndex;
			
		double x1 = getX(index1);
		double y1 = getY(index1);
		double x2 = getX(index2);
		double y2 = getY(index2);
    
		if (Double.isNaN(y1) || Double.isNaN(y2)) {
			return Double.NaN;
		}
    
		// Straight line through (x1, y1) and (x2, y2), evaluated from point 2. For points (0, 0)
		// and (2, 4) with x = 1: 4 + 4 * (1 - 2) / 2 = 2.
		return y2 + (y2 - y1)*(x - x2)/(x2 - x1);
	}
	    
    
    /**
     * @see cern.jdve.data.DataSet#addDataSetListener(cern.jdve.event.DataSetListener)
     */
    public void addDataSetListener(DataSetListener listener) {
		listenerList.add(DataSetListener.class, listener);
    }
    
    /**
     * @see cern.jdve.data.DataSet#removeDataSetListener(cern.jdve.event.DataSetListener)
     */
    public void removeDataSetListener(DataSetListener listener) {
		listenerList.remove(DataSetListener.class, listener);
    }

    /**
     * @see cern.jdve.data.DataSet#getIndexWindow(cern.jdve.utils.DataWindow, boolean, cern.jdve.utils.IndexWindow)
     */
    public IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow) {
        // The window's x range picks the index span; for an empty set or a window entirely outside
        // the data, the result window is emptied.
        if (!window.isDefined()) {
            throw new IllegalArgumentException("DataWindow must be defined!");
        }

        DataRange xRange = window.getXRange();

        if (indexWindow == null) {
            indexWindow = new IndexWindow();
        }

        int size = getDataCnt();
        double minx = xRange.getMin();
        double maxx = xRange.getMax();

        if ((size == 0) || (minx > getX(size - 1)) || (maxx < getX(0))) {
            indexWindow.empty();
            return indexWindow;
        }

        // The same x index range is set on both axes of the result.
        int minIndex = findMinXIndex(minx, includeMarginal);
        int maxIndex = findMaxXIndex(maxx, includeMarginal);

            indexWindow.getXRange().set(minIndex, maxIndex);
            indexWindow.getYRange().set(minIndex, maxIndex);

        return indexWindow;
    }

    /**
     * Checks whether this data set is editable.
     */
    protected void ensureEditable() {
        if (!isEditable()) {
            throw new UnsupportedOperationException("The data set is not editable!");
        }
    }
    
    protected void setLimitsValid(boolean valid) {
    	limitsValid = valid;
    }

    protected boolean isLimitsValid() {
    	return limitsValid;
    }
    
    protected void createRanges() {
		computeLimits();
		setLimitsValid(true);
    }
    
	protected void computeLimits() {
		xRange.empty();
		yRange.empty();
    
    	int dataCount = getDataCnt();
    	
    	// With an undefined-value marker, points whose y matches it (via AssertUtils.areEqual)
    	// still widen the x range but are left out of the y range.
    	if (getUndefValue() != null) {
			double undef = getUndefValue().doubleValue();
			double yData = 0.0;
			for(int i=0;i<dataCount;i++) {
				xRange.add(getX(i));
				yData = getY(i);
				if (!AssertUtils.areEqual(yData, undef)) {
					yRange.add(getY(i));
				}
			}
    	} else {
			for(int i=0;i<dataCount;i++) {
				xRange.add(getX(i));
				yRange.add(getY(i));
			}
    	}
	}

	/**
     * Updates the range using the specified data point.
     * @param x the x value.
     * @param y the y value.
     */
    protected void updateRange(double x, double y) {
        xRange.add(x);
        yRange.add(y);
    }

    /**
     * Adds values to the range.
     * @param x the x values.
     * @param y the y values.
     */    
    protected void updateRange(double[] x, double[] y) {
        // Loops over y.length, so x must have at least as many elements as y.
        for (int i=0; i<y.length; i++) {
            xRange.add(x[i]);
            yRange.add(y[i]);
        }
    }
	    
    /**
     * Finds index of minimum x value.
     * @param minx the minimum value.
     * @param includeMarginal determine if the polygon should include marginal points.
     * @return the index of the minimum x value.
     */
    protected int findMinXIndex(double minx, boolean includeMarginal) {
    	// Requires at least one point, because getX(0) is read before any size check. Data must be
    	// sorted ascending.
    	int left = 0;
    	int right = getDataCnt() - 1;
    
    	if (minx <= getX(left)) {
			return left;
    	}
    
    	while (left <= right) {
    
    		int index = (left + right) / 2;
			double val = getX(index);
    
    		if (val < minx) {
				left = index + 1;
			} else if (val > minx) {
				right = index - 1;
			} else {
				// On an exact hit, includeMarginal steps one index back so the point before the
				// window is drawn too.
				return ((index > 0) && includeMarginal) ? (index - 1) : index;
			}
    	}
    
    	// After the loop, right is the last index below minx; for x values 1, 2, 3 and minx = 2.5
    	// this gives 1 with includeMarginal and 2 without.
    	return includeMarginal ? right : right + 1;
    }

    /**
     * Finds index of minimum y value.
     * @param miny the minimum value.
     * @param includeMarginal determine if the polygon should include marginal points.
     * @return the index of the minimum y value.
     */
    protected int findMinYIndex(double miny, boolean includeMarginal) {
    	int left = 0;
    	int right = getDataCnt() - 1;
    
    	if (miny <= getY(left)) {
			return left;
    	}
    
    	while (left <= right) {
    
    		int index = (left + right) / 2;
    		double val = getY(index);
    
    		if (val < miny) {
				left = index + 1;
			} else if (val > miny) {
				right = index - 1;
			} else {
				return ((index > 0) && includeMarginal) ? (index - 1) : index;
			}
    	}
    
    	return includeMarginal ? right : right + 1;
    }
    
    /**
     * Finds index of maximum x value.
     * @param maxx the maximum value.
     * @param includeMarginal determine if the polygon should include marginal points.
     * @return the index of the maximum x value.
     */
    protected int findMaxXIndex(double maxx, boolean includeMarginal) {
    	int left = 0;
    	int right = getDataCnt() - 1;
    
    	// Requires at least one point. After the loop, left is the first index above maxx;
    	// includeMarginal keeps that point, otherwise the one before it is used.
    	if (maxx >= getX(right)) {
			return right;
    	}
    
    	while (left <= right) {
    	
    		int index = (left + right) / 2;
    		double val = getX(index);
    
    		if (val < maxx) {
				left = index + 1;
			} else if (val > maxx) {
				right = index - 1;
			} else {
				return index;
			}
    	}
    
    	return includeMarginal ? left : left - 1;
    }
    
    /**
     * Finds index of maximum y value.
     * @param maxy the maximum value.
     * @param includeMarginal determine if the polygon should include marginal points.
     * @return the index of the maximum y value.
     */
    protected int findMaxYIndex(double maxy, boolean includeMarginal) {
    	int left = 0;
    	int right = getDataCnt() - 1;
    
    	if (maxy >= getY(right)) {
			return right;
    	}
    
    	while (left <= right) {
    
    		int index = (left + right) / 2;
    		double val = getY(index);
    
    		if (val < maxy) {
				left = index + 1;
			} else if (val > maxy) {
				right = index - 1;
			} else {
				return index;
			}
    	}
    
    	return includeMarginal ? left : left - 1;
    }

	/**
	 * Abstraction layer to allow getDataCnt (usually useful) to be used on
	 * {@link DataSet3D} which have to use {@link DataSet3D#getXDataCount()}.
	 * 
	 * @return getDataCount() or getXDataCount() for {@link DataSet3D}.
	 */
	protected int getDataCnt() {
		// For 3D sets, getDataCount is x count times y count, but lookups along x need only the
		// number of x values.
		return (this instanceof DataSet3D) ? ((DataSet3D) this).getXDataCount() : getDataCount();
	}

    /**
     * Searches the x values of this data set for the specified value using the binary search algorithm. 
     * The x values must be sorted prior to making this call.
     * If they are not sorted, the results are undefined. If there are multiple elements with the specified value, 
     * there is no guarantee which one will be found.
     * @param key the value to be searched for.
     * @return  index of the search key, if it is contained in the data; otherwise, (-(insertion point) - 1). 
     * The insertion point is defined as the point at which the key would be inserted into the data: the index of the first element 
     * greater than the key, or the data count if all elements are less than the specified key. 
     * Note that this guarantees that the return value will be >= 0 if and only if the key is found.
     */
    private int binarySearch(double key) {
        int high = getDataCnt() - 1;
		int low = 0;
        while (low <= high) {
            // The shift halves the sum like a division by 2 for non-negative sums; low + high
            // could only overflow for counts near Integer.MAX_VALUE.
            int mid = (low + high) >> 1;
            double midVal = getX(mid);
            int cmp;
            
            if (midVal < key) {
				cmp = -1;
			} else if (midVal > key) {
				cmp = 1;
			} else if (equals(midVal, key)) {
				cmp = 0;
			} else {
                // "NaN" case
				// Doesn't matter if midVal is greater then key. If key is a regular number,
				// sign of midVal does not matter too.
				// However, if midVal is NaN (not "Undefined" !) then we have to pay attention to sign of the key.
				cmp = (Double.doubleToLongBits(midVal) < Double.doubleToLongBits(key) ? -1 : 1);
            }
            
            if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
        }

        return -(low + 1);  // key not found.
    }
    
	/**
	 * Checks whether the two specified arguments are equal, according to
	 * <code>epsilon = 1e-6</code>.
	 * 
	 * @param firstOperand
	 *            the first operand.
	 * @param secondOperand
	 *            the second operand.
	 * @return <code>true</code> if the first argument is equal to the second
	 *         argument (according to epsilon) (within the numerical precision
	 *         of type <code>double</code>).
	 */
    private static boolean equals(double firstOperand, double secondOperand) {
		if (Double.isNaN(firstOperand) || Double.isNaN(secondOperand)) {
			return Double.isNaN(firstOperand) && Double.isNaN(secondOperand);
		} else if (Double.isInfinite(firstOperand) || Double.isInfinite(secondOperand)) {
			return firstOperand == secondOperand;
		} else if ((firstOperand <= 0.0 && secondOperand <= 0.0) || (firstOperand >= 0.0 && secondOperand >= 0.0)) {
			return Math.abs(firstOperand - secondOperand) <= 1E-6;
		} else if (firstOperand >= 0.0) {
			return firstOperand - secondOperand <= 1E-6;
		} else {
			return secondOperand - firstOperand <= 1E-6;
		}
	}
	    
    /**
     * Clone the data set.
     * @return a clone of this data set.
     * @see java.lang.Object#clone()
     */
    @Override
	public Object clone() throws CloneNotSupportedException {
		AbstractDataSet ads = (AbstractDataSet) super.clone();
        ads.listenerList = new EventListenerList();
        ads.properties = new HashMap<String, Object>();
        // The clone has its own properties map and listener list; this line writes the name into
        // the clone's map.
        ads.setName(getName());
        ads.xRange = new DataRange(xRange);
		ads.yRange = new DataRange(yRange);
		// The ranges are new copies, so later range updates on the clone do not affect the
		// original.
		ads.limitsValid = limitsValid;
        ads.adjusting = adjusting;

		// clone listeners
        DataSetListener[] listeners = listenerList.getListeners(DataSetListener.class);
		for (int i = 0; i < listeners.length; i++) {
			// Each listener is added once to the clone's own listener list.
			ads.listenerList.add(DataSetListener.class, listeners[i]);
		}

		// clone properties
    	ads.properties.putAll(properties);
    	
    	return ads;
    }

}
