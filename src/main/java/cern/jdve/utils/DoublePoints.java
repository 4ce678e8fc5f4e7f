/*
 * Keeps a growable list of (x, y) points in two parallel arrays that always share one capacity,
 * with size counting the valid leading entries. Every insert, set and bulk add goes through
 * ensureCapacity first and then maintains the sorted flag, which records whether x strictly
 * increases. Removals compact the arrays in place and leave their capacity unchanged. The getters
 * return trimmed copies, so spare capacity never leaks out, and equals and hashCode look only at
 * the first size points.
 */
package cern.jdve.utils;

import java.util.HashSet;
import java.util.Set;

public class DoublePoints {
	private static final double[] EMPTY_ARRAY = new double[0];
	private double[] xValues = EMPTY_ARRAY;
	private double[] yValues = EMPTY_ARRAY;
	private int size = 0;
	/**
	 * Starts true because an empty list counts as sorted; the single-point updates below can clear
	 * it but never set it back.
	 */
	private boolean sorted = true;

	public DoublePoints() {
		this(100);
	}

	public DoublePoints(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("The initial capacity must be non-negative integer!");
		}

		xValues = new double[initialCapacity];
		yValues = new double[initialCapacity];
	}

	public DoublePoints(double[] xValues, double[] yValues) {
		if ((xValues == null) || (yValues == null)) {
			throw new IllegalArgumentException("X data and Y data must be non-null!");
		}
		else if (xValues.length != yValues.length) {
			throw new IllegalArgumentException("X data and Y data must have the same number of elements");
		}
		// The caller's arrays are kept as they are rather than copied, so later writes through
		// either reference are seen by both.
		this.xValues = xValues;
		this.yValues = yValues;
		this.size = this.yValues.length;

		sorted = Arrays.isAscending(xValues, size);
	}

	/**
	 * Adds this point to collection
	 */
	public void add(double x, double y) {
		ensureCapacity(size + 1);
		xValues[size] = x;
		yValues[size] = y;

		if (size > 0) {
			// Strict comparison: for x values 1, 2, adding x = 2 turns the flag off.
			sorted = sorted && (xValues[size] > xValues[size-1]);
		}

		size++;
	}

	/**
	 * Adds this point on specified position to collection
	 */
	public void add(int index, double x, double y) {
		// Only existing positions are accepted, so this can insert before the last point but never
		// append; use add(x, y) to append.
		if ((index < 0) || (index >= size)) {
			throw new IllegalArgumentException("Data point index is out of bounds!");
		}
		ensureCapacity(size + 1);

		double[] oldXValues = xValues;
		double[] oldYValues = yValues;

		// When no resize happened these arrays are the same objects, so the first copy changes
		// nothing and the second shifts the tail right by one.
		System.arraycopy(oldXValues, 0, xValues, 0, index);
		System.arraycopy(oldYValues, 0, yValues, 0, index);
		System.arraycopy(oldXValues, index, xValues, index+1, size-index);
		System.arraycopy(oldYValues, index, yValues, index+1, size-index);

		xValues[index] = x;
		yValues[index] = y;

		if (size > 0) {
			if (index > 0) {
				sorted = sorted && (xValues[index] > xValues[index-1]);
			}
			if (index < size) {
				sorted = sorted && (xValues[index] < xValues[index+1]);
			}
		}

		size++;
	}

	/**
	 * Add data points from specified arrays. The two arrays must be non-null and same length!
	 */
	public void add(double[] xValues, double[] yValues) {
		if ((xValues == null) || (yValues == null)) {
			throw new IllegalArgumentException("X data and Y data must be non-null!");
		}
		add(xValues, yValues, yValues.length);
	}

	/**
	 * Add data points from specified arrays. The two arrays must be non-null and same length!
	 */
	public void add(double[] xValues, double[] yValues, int length) {
		if ((xValues == null) || (yValues == null)) {
			throw new IllegalArgumentException("X data and Y data must be non-null!");
		}
		else if (xValues.length != yValues.length) {
			throw new IllegalArgumentException("X data and Y data must have the same number of elements");
		}
		// A length larger than the arrays is clamped, and a negative one copies nothing, while
		// capacity is still reserved for the full array length.
		if (length > yValues.length) {
			length = yValues.length;
		}
		ensureCapacity(size + yValues.length);
		for (int i=0; i<length; i++) {
			this.xValues[size] = xValues[i];
			this.yValues[size] = yValues[i];
			size++;
		}

		sorted = Arrays.isAscending(this.xValues, size);
	}

	/**
	 * Removes data point at specified index
	 */
	public void remove(int index) {
		remove(index, index);
	}

	/**
	 * Removes data points from fromIndex to toIndex
	 */
	public void remove(int fromIndex, int toIndex) {
		// Both bounds are inclusive: for size 5, remove(1, 2) moves points 3 and 4 down to 1 and 2
		// and leaves size 3.
		if ((fromIndex < 0) || (fromIndex >= size) || (toIndex < 0) || (toIndex >= size) || (toIndex < fromIndex)) {
			throw new IllegalArgumentException("Incorrect index!");
		}

		double[] oldXValues = xValues;
		double[] oldYValues = yValues;

		System.arraycopy(oldXValues, 0, xValues, 0, fromIndex);

		if (toIndex < size-1) {
			System.arraycopy(oldXValues, toIndex + 1, xValues, fromIndex, size - toIndex - 1);
		}
		System.arraycopy(oldYValues, 0, yValues, 0, fromIndex);

		if (toIndex < size-1) {
			System.arraycopy(oldYValues, toIndex + 1, yValues, fromIndex, size - toIndex - 1);
		}

		size -= (toIndex - fromIndex + 1);
	}

	/**
	 * Removes multiple data points
	 */
	public void remove(int[] indices) {
		// Every index is checked before anything changes, so a bad index leaves the points
		// untouched.
		for (int i=0; i<indices.length; i++) {
			if ((indices[i] < 0) || (indices[i] > size-1)) {
				throw new IllegalArgumentException("Point index specified at index=" + i +
					" is out of bounds [0, " + size + "]");
			}
		}

		double[] oldXValues = xValues;
		double[] oldYValues = yValues;

		// The set drops duplicates, so for size 5 the indices {1, 1, 3} remove two points and
		// leave size 3.
		Set<Integer> indicesToBeRemoved = new HashSet<Integer>();
		for (int i=0; i<indices.length; i++) {
			indicesToBeRemoved.add(indices[i]);
		}

		int index = 0;
		for (int i=0; i<size; i++) {
			if (!indicesToBeRemoved.contains(i)) {
				xValues[index] = oldXValues[i];
				yValues[index] = oldYValues[i];
				index++;
			}
		}

		size -= indicesToBeRemoved.size();
	}

	public void ensureCapacity(int minCapacity) {
		int oldCapacity = yValues.length;
		if (minCapacity > oldCapacity) {
			double[] oldYValues = yValues;
			double[] oldXValues = xValues;

			// Grows by half plus one, so capacity 100 becomes 151 and capacity 0 becomes 1, unless
			// the request is larger.
			int newCapacity = (oldCapacity * 3)/2 + 1;
			if (newCapacity < minCapacity) newCapacity = minCapacity;

			yValues = new double[newCapacity];
			xValues = new double[newCapacity];

			System.arraycopy(oldXValues, 0, xValues, 0, size);
			System.arraycopy(oldYValues, 0, yValues, 0, size);
		}
	}

	/**
	 * Modifies specified data point
	 */
	public void set(int index, double x, double y) {
		if ((index < 0) || (index >= size)) {
			throw new IllegalArgumentException("Data point index is out of bounds!");
		}

		xValues[index] = x;
		yValues[index] = y;

		// Checks only the new point against its two neighbours, which is enough to clear the flag
		// but not to restore it.
		if (index > 0) {
			sorted = sorted && (xValues[index] > xValues[index-1]);
		}
		if (index < size - 1) {
			sorted = sorted && (xValues[index] < xValues[index+1]);
		}
	}

	/**
	 * Returns x on specified index
	 */
	public double getX(int index) {
		return xValues[index];
	}

	/**
	 * Returns y on specified index
	 */
	public double getY(int index) {
		return yValues[index];
	}

	/**
	 * Returns floor(x) at specified index
	 */
	public int getXFloor(int index) {
		// The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
		return (int)xValues[index];
	}

	/**
	 * Returns floor(y) at specified index
	 */
	public int getYFloor(int index) {
		return (int)yValues[index];
	}

	/**
	 * Returns number of data points
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Removes all data points
	 */
	public void clear() {
		// The arrays keep their capacity, and later adds overwrite the old values.
		size = 0;
	}

	/**
	 * Returns current x-data array
	 */
	public double[] getXValues() {
		double[] x = new double[size];
		System.arraycopy(xValues, 0, x, 0, size);
		return x;
	}

	/**
	 * Returns current y-data array
	 */
	public double[] getYValues() {
		double[] y = new double[size];
		System.arraycopy(yValues, 0, y, 0, size);
		return y;
	}

	/**
	 * Returns whether x-values of points are sorted
	 */
	public boolean isSorted() {
		return sorted;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DoublePoints)) return false;

		DoublePoints points = (DoublePoints)obj;
		if (getSize() != points.getSize()) {
			return false;
		}

		// The compared copies hold only the first size entries, so spare capacity does not count,
		// and java.util.Arrays.equals compares doubles by their bit patterns, so NaN matches NaN.
		if (java.util.Arrays.equals(getXValues(), points.getXValues()) &&
			java.util.Arrays.equals(getYValues(), points.getYValues())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 13;
		for (int i=0; i<size; i++) {
			// Uses the same bit patterns as equals, so equal lists always get equal hashes.
			long bits = Double.doubleToLongBits(xValues[i]) ^ Double.doubleToLongBits(yValues[i]);
			hash *= (int)(bits ^ (bits >>> 32));
		}
		return hash;
	}
}
