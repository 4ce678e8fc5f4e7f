package cern.jdve.data;

import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

/**
 * Data source for mountain charts.
 */
public class MountainDataSource extends DefaultDataSource {

	/* ======================================================= */
	/*                     Constants                           */
	/* ======================================================= */

	/**
	 * A parameter value for the
	 * 
	 * <pre>
	 * MountainDataSource(int maxDataSets)
	 * </pre>
	 * 
	 * constructor to determine that the number of data sets in the
	 * MountainDataSource does not have a limit.
	 */
	public static final int UNDEF_MAX_DATA_SETS = -1;

	/**
	 * Only a positive value counts as a limit, so the default 0 and UNDEF_MAX_DATA_SETS both leave
	 * the number of data sets unbounded.
	 */
	private int maxDataSetsCnt;

	/**
	 * xOffset
	 */
	double xOffset = 0.0;

	/**
	 * yOffset
	 */
	double yOffset = 1.0;

	/** Cached y range over all data sets; reset when a data set is added or the sets are recast. */
	DataRange impliedYRange = null;

	/* ======================================================= */
	/*                     Constructors                        */
	/* ======================================================= */
	
	/**
	 * Determines whether to stack the charts in normal order or from the
	 * back so that the foremost chart is the earliest in the list. This
	 * works but is not fully incorporated into all aspects of 
	 * MountainDataSource, MountainChart etc.: You may see some strange
	 * effects if you use it.
	 */
	private boolean stackInReverseOrder = false;

	/**
	 * Creates a MountainDataSource with one dataset in it.
	 * 
	 * @param dataSet
	 */
	public MountainDataSource(DataSet dataSet) {
		super();
		addDataSet(dataSet);
	}

	/**
	 * Construct a MountainDataSource from a number of DataSets
	 * 
	 * @param dataSets
	 */
	public MountainDataSource(DataSet[] dataSets) {
		super();
		this.setDataSets(dataSets);
	}

	/**
	 * Construct a MountainDataSource from a number of series in a
	 * two-dimensional array
	 * 
	 * @param values
	 * @param xSeriesIndex
	 * @param names
	 * @param dsLabels
	 */
	public MountainDataSource(double[][] values, int xSeriesIndex,
			String[] names, String[] dsLabels) {
		this(DefaultDataSet.create(values, xSeriesIndex, names, dsLabels));
	}

	/**
	 * Construct an empty MountainDataSource with a maximum number of
	 * DataSets.
	 * 
	 * @param count
	 */
	public MountainDataSource(int count) {
		super();

		setMaxDataSetsCnt(count);

	}

	/**
	 * Adds a data set. If the maximum number of data sets is reached, one
	 * data set is removed first.
	 * 
	 * @param dataSet
	 *            the data set to add
	 * @see #getDataSetsCount
	 */
	@Override
	public void addDataSet(DataSet dataSet) {
		
		// Rejects null before any index is computed or any set is removed.
		AssertUtils.notNull("data set", dataSet);
		
		// When the source is full, reverse stacking drops the last slot and normal stacking drops
		// the oldest set at index 0.
		int removeindex = stackInReverseOrder ? maxDataSetsCnt - 1 : 0;
		int addindex = stackInReverseOrder ? 0 : getDataSetsCount();
		
		boolean doRecast = false;
		
		// A non-positive maximum gives -1 or less here, so it is clamped to a valid list index.
		if (removeindex < 0) {
			removeindex = 0;
		}
	 	
		if (stackInReverseOrder) {
			
			if (getDataSetsCount() == 1) {
				
			
			}
			
			
		}
		
		// Keeps the insert position within the limit. With a limit of 3 and three sets, index 0 is
		// removed and the new set goes to index 2, the end of the list.
		if (isDataSetsLimitDefined() && addindex > (maxDataSetsCnt - 1)) {
			addindex = (maxDataSetsCnt - 1);
		}
		if (addindex < 0) {
			addindex = 0;
		}

		// Super's removal is called rather than this class's override, which would recast and fire
		// its own event before the insert.
		if (isDataSetsLimitDefined()
				&& getDataSetsCount() == maxDataSetsCnt) {
			super.removeDataSet(removeindex);
			doRecast = true;
		} else if (getDataSetsCount() < maxDataSetsCnt || addindex < getDataSetsCount()) {
			doRecast = true;
		}

		// The wrapper gets its index before insertion so that it builds its shifted copy. The
		// recast below renumbers it if needed.
		final MountainDataSet ds = new MountainDataSet(dataSet);
		ds.setIndex(addindex);
		// Drops the cached y range so that getYRange includes the new set.
		impliedYRange = null;
		
		// Insertion, renumbering and the event happen under this source's lock.
		synchronized (this) {
			
			dataSets.add(addindex, ds);
			
			if (doRecast) {
				this.recastDataSets();
			}

			fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_ADDED, 
														addindex, addindex));				
		}

	}

	/**
	 * Adds a data set at the specified position.
	 * Data sets shifted away from the end of the list are lost.
	 * @param anIndex
	 *            position, between 0 (incl.) and size (incl.)
	 * @param dataSet
	 *            data set to add
	 * @see #getDataSetsCount
	 */
	@Override
	public void addDataSet(int anIndex, DataSet dataSet) {
			
		AssertUtils.notNull("data set", dataSet);

		// Appending at the end goes through addDataSet(DataSet), so the limit and stacking rules
		// apply there.
		if (anIndex == getDataSetsCount()) {
			addDataSet(dataSet);
			
		} else {
			
			dataSets.add(anIndex, new MountainDataSet(dataSet));
			
			// Keeps the count within the limit by dropping the entry at index 0.
			if (isDataSetsLimitDefined()	&& getDataSetsCount() > maxDataSetsCnt) {
				dataSets.remove(0);
			}			

			// Every set after anIndex has moved, so each one must be renumbered and shifted again.
			recastDataSets();
			
			fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_ADDED, 
					anIndex, anIndex));
						
		}

	}

	/* ======================================================= */
	/*                     Properties                          */
	/* ======================================================= */
	
	/**
	 * Gets the maximum number of data sets the MountainDataSource can
	 * contain, as specified by the {@link #MountainDataSource(int)}
	 * constructor.
	 * 
	 * @return the maximum number of data sets, or a non-positive value if
	 *         this MountainDataSource does not have a maximum number
	 * @see #UNDEF_MAX_DATA_SETS
	 * @see #MountainDataSource(int)
	 * @see #setMaxDataSetsCnt(int)
	 */
	public int getMaxDataSetsCnt() {
		return maxDataSetsCnt;
	}

	/**
	 * Gets the offset between successive layers in the direction of the x
	 * axis.
	 * 
	 * @return the xOffset
	 */
	public double getXOffset() {
		return xOffset;
	}

	/**
	 * Gets the offset between successive layers in the direction of the y
	 * axis.
	 * 
	 * @return the yOffset
	 */
	public double getYOffset() {
		return yOffset;
	}

	/**
	 * Gets the range of the 'y' values over all data sets.
	 * 
	 * @return The range of the 'y' values.
	 */
	@Override
	public DataRange getYRange() {
		
		// The range is computed once and cached until an add or a recast clears it.
		if (dataSets.isEmpty()) {
			return super.getYRange();
		}
		if (impliedYRange == null) {
			
			// This assumes at least one data set. The wrapped sets already carry their layer
			// offsets, so the range includes them.
			DataRange r = dataSets.get(0).getYRange();
			double yMin = r.getMin();
			double yMax = r.getMax();

			// Takes the lowest minimum and the highest maximum. For example, [0, 5] and [-2, 3]
			// give [-2, 5].
			for (int i = 1; i < dataSets.size(); i++) {
				DataSet dataSet = dataSets.get(i);
				r = dataSet.getYRange();
				if (yMin > r.getMin())
					yMin = r.getMin();
				if (yMax < r.getMax())
					yMax = r.getMax();
			}	
			
			impliedYRange = new DataRange(yMin, yMax);

		}
		
		return impliedYRange;
		
	}
	
	/**
	 * Removes a data set.
	 * 
	 * @param index
	 *            index to delete
	 * @see #getDataSetsCount
	 */
	@Override
	public void removeDataSet(int index) {
		// The set is fetched before removal so that the event can carry it.
		final DataSet ds = dataSets.get(index);
		dataSets.remove(index);
		recastDataSets();
		fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_REMOVED, 
				index, index, ds));
	}

	/**
	 * Sets the data set at the specified position. Use addDataSet to
	 * increase the number of data sets.
	 * 
	 * @param index
	 *            position
	 * @param dataSet
	 *            new data set
	 * @see #getDataSetsCount
	 */
	@Override
	public void setDataSet(int index, DataSet dataSet) {
		AssertUtils.notNull("data set", dataSet);
		// recastDataSets calls setIndex on every wrapper, and each nonzero index copies its whole
		// set again.
		dataSets.set(index, dataSet);
		recastDataSets();
		fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_CHANGED,
				index,index));
	}

	/**
	 * Sets the data set data to the specified values. Discards all data
	 * sets that were in this data source at the moment, but will only
	 * recast up to the maximum requested
	 * 
	 * @param dataSets
	 * @see #getDataSetsCount
	 */
	@Override
	public void setDataSets(DataSet[] dataSets) {
		
		AssertUtils.notNull("data sets", dataSets);

		// only make a number of data sets (as a maximum) equal to the parent
		int dsCnt = dataSets.length;
		// Extra inputs beyond the limit are ignored; the first ones are kept.
		if (isDataSetsLimitDefined() && dataSets.length > maxDataSetsCnt)
			dsCnt = maxDataSetsCnt;

		MountainDataSet[] mDataSets = new MountainDataSet[dsCnt];

		for (int i = 0; i < dsCnt; i++) {
			mDataSets[i] = new MountainDataSet(dataSets[i]);
			// The index matches the position, so each layer is shifted correctly from the start.
			mDataSets[i].setIndex(i);
		}

		impliedYRange = null;
		super.setDataSets(mDataSets);
		
	}

	/**
	 * Limits the maximum number of data sets. If the current count exceeds
	 * this number, the data sets beyond the limit are removed.
	 * 
	 * @param maxCount
	 *            the maximum number of data sets
	 */
	public void setMaxDataSetsCnt(int maxCount) {

		// The new value is stored first so that isDataSetsLimitDefined checks it.
		maxDataSetsCnt = maxCount;

		if (isDataSetsLimitDefined() && getDataSetsCount() > maxCount) {
			final int fromindex = maxCount;
			final int toindex = getDataSetsCount();
			// Removes the tail [maxCount, count). For example, 5 sets with a maximum of 3 lose
			// indices 3 and 4. A non-positive value removes nothing.
			dataSets.subList(fromindex, toindex).clear();
			impliedYRange = null;
			fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_REMOVED,
					fromindex, toindex, null));
		}

	}

	/**
	 * Sets the offset between successive layers in the direction of the x
	 * axis.
	 * 
	 * @param offset
	 *            The offset to set.
	 */
	public void setXOffset(double offset) {
		xOffset = offset;
		// The offsets are built into each layer's copied points, so every layer must be rebuilt.
		this.recastDataSets();
	}

	/**
	 * Sets the offset between successive layers in the direction of the y
	 * axis.
	 * 
	 * @param offset
	 *            The offset to set.
	 */
	public void setYOffset(double offset) {
		yOffset = offset;
		this.recastDataSets();
	}

	/**
	 * Checks if the maximum number of <code>DataSet</code>s number is defined.
	 * 
	 * @return true if the limit is defined, false otherwise
	 */
	private boolean isDataSetsLimitDefined() {
		if (maxDataSetsCnt > 0)
			return true;
		return false;
	}

	/**
	 * Checks whether the Datasets are stacked in reverse.
	 * 
	 * @return the stackInReverseOrder
	 */
	public boolean isStackInReverseOrder() {
		return stackInReverseOrder;
	}

	/**
	 * Sets whether the data sets are stacked in reverse order.
	 * 
	 * @param stackInReverseOrder the stackInReverseOrder to set
	 */
	public void setStackInReverseOrder(boolean stackInReverseOrder) {
		// Only later calls to addDataSet use this flag; sets already present keep their order.
		this.stackInReverseOrder = stackInReverseOrder;
	}

	/**
	 * Updates the stacking position of each data set to match its index.
	 */
	private void recastDataSets() {

		impliedYRange = null;
		final DataSet[] dataSets = getDataSets();
		for (int i = 0; i < dataSets.length; i++) {
			if (dataSets[i] instanceof MountainDataSet) {
				((MountainDataSet) dataSets[i]).setIndex(i);
			} else {
				dataSets[i] = new MountainDataSet(dataSets[i]);
				((MountainDataSet) dataSets[i]).setIndex(i);
			}
		}

	}	

	/* ================================================ */
	/*                   MOUNTAIN DATA SET              */
	/* ================================================ */
	/**
	 * Utility class which wraps a DataSet slice and its position in a
	 * MountainChart.
	 */
	public class MountainDataSet extends AbstractDataSet {

		/* Properties */

		/**
		 * The original DataSet passed to the MountainDataSet constructor,
		 * and the (possibly shifted) data set in use.
		 */
		private DataSet original, dataSet;

		/**
		 * This DataSet's place in a MountainDataSource. There can be
		 * several DataSets stacked on top of each other, so 0 is the
		 * backmost one in the drawing order.
		 */
		private int myPlaceInMountainChart = 0;

		/* Constructors */

		/**
		 * Creates an MountainDataSet (a utility wrapper class) based on
		 * a normal DataSet.
		 * 
		 * @param dataSet
		 */
		public MountainDataSet(DataSet dataSet) {
			super(dataSet.getName());

			original = dataSet;
			this.dataSet = dataSet;
			// Ranges are computed from the data set that is initially wrapped, which is the
			// original.
			initRanges(); // from AbstractDataSet

		} // MountainDataSet(...)

		/**
		 * Rebuilds the wrapped data set from the original one, shifted by
		 * the offsets according to this data set's place in the chart.
		 */
		synchronized void fixExistingDataSet() {
			synchronized (original) {
				// Layer 0 uses the original directly. Every other layer gets a fresh copy in which
				// each point is shifted by index times the offset. For example, at index 2 with
				// xOffset 0.0 and yOffset 1.0, the point (3, 4) becomes (3, 6).
				if (myPlaceInMountainChart != 0) {
					dataSet = new DefaultDataSet(original.getName());
					synchronized (dataSet) {
						for (int x = 0; x < original.getDataCount(); x++) {
							dataSet.add(original.getX(x) + myPlaceInMountainChart * xOffset,
									original.getY(x) + myPlaceInMountainChart * yOffset);
						}
						initRanges();
					}
				} else {
					dataSet = original;
				}
			} // synchronized original
		}

		/**
		 * xOffset and yOffset are read from the enclosing source. At index 0 the write goes
		 * straight into the original set; at any other index the unshifted point also goes into
		 * the original, from which the copy is rebuilt.
		 */
		@Override
		public void add(double x, double y) {
			synchronized (dataSet) {
				if (dataSet != original) {
					original.add(x, y);
				}
				dataSet.add(x + myPlaceInMountainChart * xOffset, 
							y + myPlaceInMountainChart * yOffset);
			}
		}

		@Override
		public void add(int idx, double x, double y) {
			synchronized (dataSet) {
				if (dataSet != original) {
					original.add(idx, x, y);
				}
				dataSet.add(idx, x + myPlaceInMountainChart * xOffset, 
								 y + myPlaceInMountainChart * yOffset);
			}
		}

		@Override
		public void addDataSetListener(DataSetListener listener) {
			dataSet.addDataSetListener(listener);
		}

		@Override
		public int getDataCount() {
			return dataSet.getDataCount();
		}

		@Override
		public String getDataLabel(int idx) {
			return dataSet.getDataLabel(idx);
		}

		public DataSet getDataSet() {
			return dataSet;
		}

		@Override
		public EditionHint getEditionHint() {
			return dataSet.getEditionHint();
		}

		public final int getIndex() {
			return myPlaceInMountainChart;
		}

		@Override
		public IndexWindow getIndexWindow(DataWindow frame,
				boolean fullyContained, IndexWindow indwindow) {
			return dataSet.getIndexWindow(frame, fullyContained, indwindow);
		}

		@Override
		public String getName() {
			return dataSet.getName();
		}

		@Override
		public Double getUndefValue() {
			return dataSet.getUndefValue();
		}

		@Override
		public double getX(int idx) {
			synchronized (dataSet) {
				// Checks the bounds itself so that the exception message reports the available
				// count.
				if (idx < dataSet.getDataCount()) {
					return dataSet.getX(idx);
				}
                else {
                    throw new ArrayIndexOutOfBoundsException("Asked for index=" + idx + ", but there are only " +
                            dataSet.getDataCount());
                }
			}
		}

		@Override
		public DataRange getXRange() {
			return dataSet.getXRange();
		}

		@Override
		public double getY(int idx) {
			synchronized (dataSet) {
				return dataSet.getY(idx);
			}
		}

		@Override
		public DataRange getYRange() {
			return dataSet.getYRange();
		}

		@Override
		public int indexOf(double xValue) {
			return dataSet.indexOf(xValue);
		}

		@Override
		public double interpolate(double x) {
			return dataSet.interpolate(x);
		}

		@Override
		public boolean isEditable() {
			return dataSet.isEditable();
		}

		@Override
		public void remove(int amin, int amax) {
			if (dataSet != original) {
				original.remove(amin, amax);
			}
			dataSet.remove(amin, amax);
		}

		@Override
		public void removeDataSetListener(DataSetListener listener) {
			dataSet.removeDataSetListener(listener);
		}

		/**
		 * Applies the same layer shift as add(), so stored points stay consistent with the rebuilt
		 * copy.
		 */
		@Override
		public void set(int idx, double x, double y) {
			if (dataSet != original) {
				original.set(idx, x, y);
			}
			dataSet.set(idx, x + myPlaceInMountainChart * xOffset, y
					+ myPlaceInMountainChart * yOffset);
		}

		/**
		 * Every call rebuilds the copy, even when the index has not changed.
		 */
		public final void setIndex(int index) {
			myPlaceInMountainChart = index;
			fixExistingDataSet();
		}

	} /*
		 * MountainDataSet
		 * ================================================
		 */

} // MountainDataSource
