package cern.jdve.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Defines a range of indices.
 */
public class IndexRange {

	// Integer.MAX_VALUE marks an undefined min, used by default
	private int min = Integer.MAX_VALUE;

	// Integer.MIN_VALUE marks an undefined max, used by default
	private int max = Integer.MIN_VALUE;

	/**
	 * Default constructor, instantiates an empty index range.
	 */
	public IndexRange() {
		this(Integer.MAX_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * Constructor, instantiates an index range of the specified extent.
	 */
	public IndexRange(int min, int max) {
		set(min, max);
	}

	/**
	 * Copy constructor.
	 */
	public IndexRange(IndexRange range) {
		this(range.getMin(), range.getMax());
	}

	/**
	 * @return Whether both min and max were defined, and (min <= max)
	 */
	public boolean isDefined() {
		// A range whose min exceeds max, which set() allows, counts as undefined even though both
		// bounds are set.
		if (isMinDefined() && isMaxDefined() && max >= min)
			return true;
		
		return false;
	}

	/**
	 * @return Whether min value was set.
	 */
	public boolean isMinDefined() {
		if (min < Integer.MAX_VALUE)
			return true;
		
		return false;
	}

	/**
	 * @return Whether max value was set.
	 */
	public boolean isMaxDefined() {
		if (max > Integer.MIN_VALUE)
			return true;
		
		return false;
	}

	/**
	 * @return The max index of this range.
	 */
	public int getMax() {
		return max;
	}

	/**
	 * Sets the max index of this range.
	 * 
	 * @param max
	 *            The maximum index of this range to be set
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * @return The min index of this range.
	 */
	public int getMin() {
		return min;
	}

	/**
	 * Sets the minimum index of this range.
	 * 
	 * @param min
	 *            The minimum index of this range to be set
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * Sets the range of this index range.
	 */
	public void set(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * @return The length from min index to max index, all inclusive. Return 0
	 *         if at least one of min or max is undefined.
	 */
	public int getLength() {
        // The result can overflow for very wide ranges; for example [0, Integer.MAX_VALUE - 1]
        // already gives Integer.MAX_VALUE.
        if (isDefined())
			return max - min + 1;

		return 0;
	}

	/**
	 * Adds a value to this range. Calculates a new span such as min is still
	 * less than max.
	 * 
	 * @param index
	 *            The index to add
	 * @return If this range was altered by adding the specified index
	 */
	public boolean add(int index) {
		boolean retVal = false;

		// Integer.MAX_VALUE and Integer.MIN_VALUE are the "undefined" markers, so they are ignored
		// here; adding either one leaves the range unchanged and returns false.
		if (index < Integer.MAX_VALUE && index > Integer.MIN_VALUE) {
			if (!isMinDefined()) {
				this.min = index;
				retVal = true;
			} else if (index < min) {
				this.min = index;
				retVal = true;
			}

			if (!isMaxDefined()) {
				this.max = index;
				retVal = true;
			} else if (index > max) {
				this.max = index;
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * Adds an index range to this range. Calculates a new span such as min is
	 * still less than max.
	 * 
	 * @param range
	 *            The index range to add
	 */
	public void add(IndexRange range) {
		// The other range's bounds go through add(int), so an undefined bound on that side is
		// skipped instead of widening this range to the sentinel value.
		add(range.min);
		add(range.max);
	}

	/**
	 * Empties this range.
	 */
	public void empty() {
		set(Integer.MAX_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * @return Whether this range contains the specified index.
	 */
	public boolean contains(int index) {
		// A half-defined range works as an open-ended bound: with only min set, every index at or
		// above min is contained, and a fully undefined range contains nothing.
		if (isDefined()) {
			if (index < min || index > max)
				return false;
		} else if (isMinDefined()) {
			if (index < min) 
				return false;
		} else if (isMaxDefined()) {
			if (index > max)
				return false;
		} else {
			return false;
		}

		return true;
	}

	/**
	 * @return Whether this range intersects with the specified range.
	 */
	public boolean intersects(IndexRange range) {
		if (!isDefined() || !range.isDefined())
			return false;

		// Checking both directions covers one range lying wholly inside the other, for example
		// [2,8] and [4,5], where neither end of [2,8] falls within [4,5].
		if ((min >= range.min && min <= range.max)
				|| (max >= range.min && max <= range.max)
				|| (range.min >= min && range.min <= max)
				|| (range.max >= min && range.max <= max))
			return true;

		return false;
	}

	/**
	 * Converts the specified array of ranges to an array of indices.
	 * 
	 * @param ranges
	 *            The ranges to convert
	 * @return The corresponding indices (overlap free)
	 */
	public static int[] toIndexArray(IndexRange[] ranges) {
		if (ranges == null)
			throw new IllegalArgumentException("ranges must not be null");
		
		// The TreeSet removes indices shared by overlapping ranges and keeps them sorted
		// ascending.
		Set<Integer> indices = new TreeSet<Integer>();

		for (IndexRange range : ranges) {
			if (range.isDefined()) {
				for (int i = range.min; i <= range.max; i++) {
					indices.add(i);
				}
			}
		}

		return Arrays.toSimpleArray(indices);
	}

	/**
	 * @return The corresponding indices (overlap free). See
	 *         {@link #toIndexArray(IndexRange[])}.
	 */
	public int[] toIndexArray() {
		return toIndexArray(new IndexRange[] { this });
	}

	/**
	 * Converts the specified array of indices to an array of index ranges.
	 * 
	 * @param indices
	 *            The indices to convert
	 * @return The corresponding index ranges
	 */
	public static IndexRange[] toIndexRanges(int[] indices) {
		if (indices == null)
			throw new IllegalArgumentException("indices must not be null");
		
		if (indices.length == 0)
			return new IndexRange[] {};

		List<IndexRange> ranges = new LinkedList<IndexRange>();
		// The value -1 means "no run started yet", so only non-negative indices are grouped
		// correctly; the input is expected to be sorted ascending.
		int firstIndex = -1;
		int prevIndex = -1;

		for (int i = 0; i < indices.length; i++) {
			if (firstIndex < 0) {
				firstIndex = indices[i];
			} else if (indices[i] - 1 > prevIndex) {
				ranges.add(new IndexRange(firstIndex, prevIndex));
				firstIndex = indices[i];
			}

			prevIndex = indices[i];
		}

		// The last run is never closed inside the loop, so it is added here.
		ranges.add(new IndexRange(firstIndex, prevIndex));

		return ranges.toArray(new IndexRange[ranges.size()]);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("IndexRange [min=");
		if (isMinDefined()) {
			sb.append(getMin());
		} else {
			sb.append("NotDefined");
		}
		sb.append(", max=");
		if (isMaxDefined()) {
			sb.append(getMax());
		} else {
			sb.append("NotDefined");
		}

		sb.append("]");
		return sb.toString();
	}
}
