package cern.jdve.data;

import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Time window data set. Unlike a regular {@link java.util.ArrayList},
 * this data set keeps data only in its currently defined time window,
 * adding new values and removing the ones that fall outside the window.
 */
public class TimeWindowDataSet extends AbstractDataSet {

	/**
	 * The currently defined time window in milliseconds.
	 */
	private long intervalMillis;

	/**
	 * The internal {@link java.util.List} of data points.
	 */
	private List<DoublePoint> dataPoints;

	/**
	 * The optimization variable of the last insert time.
	 */
	private long lastUpdateMillis = 0;

	
	/**
	 * Time window {@link DataSet} constructor.
	 *
	 * @param name The name of the {@link DataSet}.
	 * @param intervalMillis The currently defined time window in milliseconds.
	 */
	public TimeWindowDataSet(String name, long intervalMillis) {
		super(name);
		dataPoints = new ArrayList<DoublePoint>();
		this.intervalMillis = intervalMillis;
	}

	/**
	 * Adds a data point, making sure the data point is removed once
	 * it is outside the time window. Unlike a regular array list, this
	 * method <b>must</b> be used to set data values.
	 *
	 * @param insertTimeMillis The time of insertion in milliseconds.
	 * @param y The value of insertion.
	 * 
	 * @see AbstractDataSet
	 */
	@Override
	public synchronized void add(double insertTimeMillis, double y) {
		DoublePoint dataPoint = new DoublePoint(insertTimeMillis, y);
		// The list is kept in ascending x order; removeOldValues relies on this because it stops
		// at the first point still inside the window.
		dataPoints.add(dataPoint);

		// Sort the data points if needed.
		if (insertTimeMillis < lastUpdateMillis) {
			// Only an insert older than the previous one can break the ordering, so a full sort is
			// paid only in that case.
			Collections.sort(dataPoints, new PointXValueComparator());
		}

		// Remember the last insert time; the window below is measured back from it.
		lastUpdateMillis = new Double(insertTimeMillis).longValue();

		// Remove values outside the time window.
		if (removeOldValues()) {
			// After a removal the old limits may be too wide, so both ranges are rebuilt from the
			// remaining points rather than just extended.
			computeLimits();
		}

		// Otherwise extend the data range with the new value.
		else {
			updateRange(insertTimeMillis, y);
		}

		// Notify about the change.
		fireDataAdded(dataPoints.size() - 2, dataPoints.size() - 1);
	}

	/**
	 * Replaces the data point at the given index and re-sorts the data points.
	 */
	@Override
	public synchronized void add(int index, double insertTimeMillis, double y) {
		// Throws IndexOutOfBoundsException unless 0 <= index < size. The range is only extended,
		// so limits of the replaced point can remain.
		dataPoints.set(index, new DoublePoint(insertTimeMillis, y));
		Collections.sort(dataPoints, new PointXValueComparator());
		updateRange(insertTimeMillis, y);

		// Remember the last update time.
		lastUpdateMillis = new Double(insertTimeMillis).longValue();

		// Notify about the change.
		fireDataChanged(index, index);
	}

	/**
	 * Removes values that are outside the time window.
	 *
	 * @return Whether values were removed or not.
	 */
	private synchronized boolean removeOldValues() {
		boolean valuesRemoved = false;
		Iterator<DoublePoint> iterator = dataPoints.iterator();
		while (iterator.hasNext()) {
			DoublePoint dp = iterator.next();
			// A point survives while its age relative to the last insert is at most
			// intervalMillis. For example, with a window of 1000, a last insert at 5000 drops
			// x=3999 and keeps x=4000.
			if (lastUpdateMillis - dp.getX() > intervalMillis) {
				iterator.remove();
				valuesRemoved = true;
			} else {
				break;
			}
		}
		return valuesRemoved;
	}

	/**
	 * Clears the data set by removing its entire data values.
	 */
	@Override
	public synchronized void clear() {
		dataPoints.clear();
		lastUpdateMillis = 0;
		computeLimits();
	} 
	
	/**
	 * The points in [fromIndex, toIndex] are removed by equality, so any equal point elsewhere in
	 * the list is removed as well.
	 */
	@Override
	public synchronized void remove(int fromIndex, int toIndex) {
		List<DoublePoint> toRemove = new ArrayList<DoublePoint>();
		for (int i = fromIndex; i <= toIndex; i++) {
			toRemove.add(dataPoints.get(i));
		}
		dataPoints.removeAll(toRemove);
		fireDataChanged(fromIndex, toIndex);
	}
	
	/**
  	 * Recomputes the limits of both coordinates of the data set.
  	 */
	@Override
	protected void computeLimits() {
		xRange.empty();
		yRange.empty();

		// If an undefined marker is set, points with that y still count toward the x range but are
		// left out of the y range.
		if (getUndefValue() != null) {
			double undef = getUndefValue().doubleValue();
			double yData = 0;
			for (DoublePoint dp : dataPoints) {
				xRange.add(dp.getX());
				yData = dp.getY();
				if (!AssertUtils.areEqual(yData, undef)) {
					yRange.add(dp.getY());
				}
			}
		} else {
			for (DoublePoint dp : dataPoints) {
				xRange.add(dp.getX());
				yRange.add(dp.getY());
			}
		}
	}

	/**
	 * Returns the number of data points in this data set.
	 * 
	 * @return The data value count.
	 */
	@Override
	public int getDataCount() {
		return dataPoints.size();
	}	
	
	/**
	 * Returns the x-value stored at the specified index.
	 * 
	 * @param index the index of the x data point to retrieve
	 * @return the x-value at the specified index
	 */
	@Override
	public double getX(int index) {
		return dataPoints.get(index).getX();
	}	

	/**
	 * Returns the y-value stored at the specified index.
	 * 
	 * @param index the index of the y data point to retrieve
	 * @return the y-value at the specified index
	 */	
	@Override
	public double getY(int index) {
		return dataPoints.get(index).getY();
	}

	/**
	 * Returns the data point list.
	 */	
	public List<DoublePoint> getDataPoints() {
		// This returns the live internal list, so changes made through it bypass sorting, trimming
		// and events.
		return dataPoints;
	}	
	
	/**
	 * Compares two points in respect to their x-value.
	 */
	private class PointXValueComparator implements Comparator<DoublePoint> {

		@Override
		public int compare(DoublePoint p1, DoublePoint p2) {
			if (p1.getX() < p2.getX()) {
				return -1;
			} else if (p1.getX() > p2.getX()) {
				return 1;
			} else {
				return 0;
			}
		}	
		
	}

}
