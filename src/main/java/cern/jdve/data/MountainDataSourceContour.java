package cern.jdve.data;

import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataRange;

import java.util.ArrayList;

/**
 * All added data sets are merged into a single MountainDataSet3D. Only getDataSet(0) returns it.
 */
public class MountainDataSourceContour extends DefaultDataSource {
	private int maxDSC;
	double xoffset = 0, zoffset = 1;
	MountainDataSet3D mountainData = null;

	/**
	 * Only this constructor creates an empty 3D set. The others leave mountainData null until the
	 * first data set creates it.
	 */
	public MountainDataSourceContour() {
		mountainData = new MountainDataSet3D("Default");
	}

	public MountainDataSourceContour(DataSet dataSet) {
		addDataSet(dataSet);
	}

	public MountainDataSourceContour(DataSet[] dataSets) {
		setDataSets(dataSets);
	}

	/**
	 * A parameter value to determine that the number of data sets in the
	 * MountainDataSource does not have a limit.
	 */
	public static final int UNDEF_MAX_DATA_SETS = -1;

	/**
	 * Adds a DataSet to the mountain data.
	 * 
	 * @param ds
	 *            DataSet
	 */
	@Override
	public void addDataSet(DataSet ds) {
		AssertUtils.notNull("data set", ds);

		// The first data set creates the 3D set; later ones are appended to it, subject to the
		// limit.
		if (mountainData == null) {
			mountainData = new MountainDataSet3D(ds.getName(), ds);
		} else {
			mountainData.add(ds);
		}
		// The event index is the point count of the first set, not the number of sets.
		int idx = mountainData.getXDataCount();
		fireDataSourceEvent(new DataSourceEvent(this,
				DataSourceEvent.DATA_SET_ADDED, idx, idx));
	}

	@Override
	public DataSet getDataSet(int idx) {
		// For now, this only supports getting the one big DataSet
		if (idx != 0)
			throw new UnsupportedOperationException("Can only have one DataSet for MountainDataSourceContour");
		return mountainData;
	}

	/**
	 * Gets the maximum number of data sets the data source can contain.
	 * 
	 * @return the maximum number of data sets, or a non-positive value if
	 *         this data source does not have a maximum number
	 * @see #UNDEF_MAX_DATA_SETS
	 * @see #setMaxDataSetsCnt(int)
	 */
	public int getMaxDataSetsCnt() {
		return this.maxDSC;
	}

	/**
	 * Gets the offset between successive layers of the direction of the x
	 * axis.
	 * 
	 * @return the xoffset
	 */
	public double getXOffset() {
		return xoffset;
	}

	@Override
	public DataRange getXRange() {
		if (mountainData == null)
			return null;

		return mountainData.getXRange();
	}

	@Override
	public DataRange getYRange() {
		if (mountainData == null)
			return null;

		// Spans 0 to the number of sets, so 3 sets give [0, 3].
		return new DataRange(0, mountainData.getYDataCount());
	}

	@Override
	public void setDataSets(DataSet[] dataSets) {
		AssertUtils.notNull("data sets", dataSets);
		// the first data set creates the mountain data when there is none yet
		int start = 0;
		if (mountainData == null && dataSets.length > 0) {
			mountainData = new MountainDataSet3D(dataSets[0].getName(), dataSets[0]);
			start = 1;
		}
		for (int i = start; i < dataSets.length; i++) {
			mountainData.add(dataSets[i]);
		}
		int idx = mountainData == null ? 0 : mountainData.getXDataCount();
		fireDataSourceEvent(new DataSourceEvent(this,
				DataSourceEvent.DATA_SET_ADDED, idx, idx));

	}

	/**
	 * Only a positive value counts as a limit.
	 */
	private boolean isDataSetsLimitDefined() {
		if (maxDSC > 0)
			return true;
		return false;
	}

	/**
	 * Sets the maximum number of sets in the DataSource.
	 * 
	 * @param maxCount
	 */
	public void setMaxDataSetsCnt(int maxCount) {
		maxDSC = maxCount;

		if (isDataSetsLimitDefined() && mountainData != null && mountainData.getYDataCount() > maxCount) {
			mountainData.setMaxDataSetsCnt(maxCount);
			fireDataSourceEvent(new DataSourceEvent(this,
					DataSourceEvent.DATA_SET_REMOVED, 0, 1, null));
		}
	}

	/**
	 * Rows are data sets. The x values and the point count per row come from the first set only,
	 * and y is the row number.
	 */
	public class MountainDataSet3D extends DefaultDataSet3D {
		private final ArrayList<DataSet> localDataSets = new ArrayList<DataSet>();

		private double[] localXValues, localYValues, localZValues;
		boolean hasNoData = true;

		public MountainDataSet3D(String name) {
			super(name);
			zRange = null;
		}

		/**
		 * Constructor for one DataSet
		 * 
		 * @param name
		 * @param ds
		 */
		public MountainDataSet3D(String name, DataSet ds) {
			super(name);
			add(ds);
			zRange = ds.getYRange();
		}

		public void add(DataSet ds) {
			// At the limit of the enclosing source, the oldest set is dropped before the new one
			// is appended.
			if (isDataSetsLimitDefined() && localDataSets.size() >= maxDSC) {
				localDataSets.remove(0);
			}

			localDataSets.add(ds);

			// The first set defines zRange and the name. Later sets widen it; for example, [0, 5]
			// followed by [-1, 3] gives [-1, 5].
			if (hasNoData) {
				zRange = ds.getYRange();
				setName(ds.getName());

			} else {
				zRange = new DataRange(Math.min(ds.getYRange().getMin(), zRange
						.getMin()), Math.max(ds.getYRange().getMax(), zRange
						.getMax()));
			}
			hasNoData = false;
			// Clears the cached arrays so the getters rebuild them from the current sets.
			localXValues = localYValues = localZValues = null;
			super.fireDataSetChanged(new DataSetEvent(this,
					DataSetEvent.FULL_CHANGE));
			super.fireDataChanged(0, 1);
		}

		@Override
		public void add(double x, double y) {
			throw new UnsupportedOperationException("7 It's on my TODO list, honest!");
		}

		public final int getIndex() {
			return localDataSets.size();
		}

		@Override
		public double getX(int idx) {
			if (hasNoData)
				return 0;
			return localDataSets.get(0).getX(idx);
		}

		@Override
		public int getXDataCount() {
			if (hasNoData)
				return 0;
			return localDataSets.get(0).getDataCount();
		}

		@Override
		public DataRange getXRange() {
			if (hasNoData)
				return null;
			return localDataSets.get(0).getXRange();
		}

		@Override
		public double[] getXValues() {
			if (hasNoData) {
				return null;
			}
			if (localXValues == null) {
				DataSet x = localDataSets.get(0);

				localXValues = new double[x.getDataCount()];
				for (int i = 0; i < localXValues.length; i++) {
					localXValues[i] = x.getX(i);
				}
			}
			return localXValues;
		}

		@Override
		public double getY(int idx) {
			return idx; // NOT the data value !
		}

		@Override
		public int getYDataCount() {
			return localDataSets.size();
		}

		@Override
		public DataRange getYRange() {
			// A fixed range is returned while there is no data.
			if (hasNoData)
				return new DataRange(0, 2);

			// One row per set, so 4 sets give [0, 3].
			return new DataRange(0, localDataSets.size() - 1);
		}

		@Override
		public double[] getYValues() {
			if (hasNoData)
				return null;
			if (localYValues == null) {
				localYValues = new double[localDataSets.size()];
				for (int i = 0; i < localYValues.length; i++) {
					localYValues[i] = i;
				}

			}
			return localYValues;
		}

		/**
		 * Gets the value of the DataSet with the corresponding x and y index.
		 * In this case, x = data point index, y = data set entry
		 * 
		 * @param idx
		 *            the index of the data point within the data set
		 * @param idy
		 *            the index of the data set
		 */
		@Override
		public double getZ(int idx, int idy) {
			if (hasNoData)
				return 0;
			// idy selects the set and idx selects the point within it.
			DataSet dataSet = localDataSets.get(idy);

			return dataSet.getY(idx);
		}

		@Override
		public DataRange getZRange() {
			return zRange;
		}

		@Override
		public double[] getZValues() {
			if (hasNoData)
				return null;
			if (localZValues == null) {
				// Values are concatenated row by row. Two sets of 3 points give 6 values, with set
				// 1 at positions 3 to 5.
				int total = 0;
				for (DataSet set : localDataSets) {
					total += set.getDataCount();
				}

				localZValues = new double[total];
				int count = 0;
				for (int i = 0; i < localDataSets.size(); i++) {
					for (int j = 0; j < localDataSets.get(i).getDataCount(); j++) {
						localZValues[count++] = localDataSets.get(i).getY(j);
					}
				}
			}
			return localZValues;
		}

		@Override
		public void remove(int amin, int amax) {
			// Acts on the first set only.
			localDataSets.get(0).remove(amin, amax);
		}

		@Override
		public void set(double[] xval, double[] yval, double[] data,
				boolean fastXY, boolean fastZ) {
			throw new UnsupportedOperationException("1 It's on my TODO list, honest!");

		}

		@Override
		public void set(double[] xval, double[] yval, double[] data,
				int colCnt, int rowCnt, boolean fastXY, boolean fastZ) {
			throw new UnsupportedOperationException("2 It's on my TODO list, honest!");

		}

		@Override
		public void set(double[] xval, double[] yval, double[][] data,
				boolean fastXY, boolean fastZ) {
			throw new UnsupportedOperationException("3 It's on my TODO list, honest!");

		}

		@Override
		public void set(double[][] data, boolean fastXY, boolean fastZ) {
			throw new UnsupportedOperationException("4 It's on my TODO list, honest!");

		}

		@Override
		public void set(int idx, double x, double y) {
			localDataSets.get(0).set(idx, x, y);

		}

		@Override
		public void set(int idx, int idy, double x, double y, double z) {
			throw new UnsupportedOperationException("5 It's on my TODO list, honest!");

		}

		public void setMaxDataSetsCnt(int maxCount) {
			if (localDataSets.size() > maxCount) {
				int remove = localDataSets.size() - maxCount;

				for (int i = 0; i < remove; i++) {
					localDataSets.remove(0);
				}
				localXValues = localYValues = localZValues = null;
			}
			maxDSC = maxCount;

		}

	} /* MountainDataSet3D */

} // MountainDataSourceContour
