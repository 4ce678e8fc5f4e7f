package cern.jdve.utils;

/**
 * Double list with small memory footprint and fast operations
 */
public class DoubleArray {
	/**
	 * One shared zero-length array used as the starting value and whenever set receives null.
	 */
	private static final double[] EMPTY_ARRAY = new double[0];
	private double[] array = EMPTY_ARRAY;
	private int size;

	/**
	 * Creates new DoubleArray with initial size.
	 */
	public DoubleArray() {
		this(10);
	}

	/**
	 * Creates new DoubleArray with specified initial size.
	 */
	public DoubleArray(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("The initial capacity cannot be less than 0!");
		}
		this.array = new double[initialCapacity];
		this.size = 0;
	}

	/**
	 * Creates new DoubleArray with original items stored in <code>array</code> argument.
	 */
	public DoubleArray(double[] initArray) {
		set(initArray);
	}

	/**
	 * Creates new DoubleArray with original items stored in <code>array</code> argument.
	 */
	public DoubleArray(Double[] initArray) {
		this.array = new double[initArray.length];
		for (int i=0; i<initArray.length; i++) {
			this.array[i] = initArray[i];
		}
		this.size = this.array.length;
	}

	/**
	 * Copy-contructor.
	 */
	public DoubleArray(DoubleArray da) {
		this(da.toArray());
	}

	/**
	 * Adds element to the list. Resizes list automatically if necessary.
	 */
	public void add(double value) {
		synchronized (this) {
			ensureCapacity(size + 1);
			// Capacity is ensured first, so this write is within bounds. Only the single-value add
			// runs under the lock.
			array[size++] = value;
		}
	}

	/**
	 * Adds elements to the list. Resizes list automatically if necessary.
	 */
	public void add(double[] values) {
		add(values, values.length);
	}

	/**
	 * Adds elements to the list. Resizes list automatically if necessary.
	 */
	public void add(double[] values, int length) {
		ensureCapacity(size + length);
		for (int i=0; i<length; i++) {
			array[size++] = values[i];
		}
	}

	/**
	 * Resizes list if necessary
	 */
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = array.length;
		if (minCapacity > oldCapacity) {
			double[] oldArray = array;
			// Grows by about one and a half times plus one, so a zero-length array still grows;
			// e.g. capacity 10 becomes 16. If that is still short of minCapacity, minCapacity is
			// used.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity) newCapacity = minCapacity;
			array = new double[newCapacity];
			// Only the first size elements are copied; slots past size hold no data.
			System.arraycopy(oldArray, 0, array, 0, size);
		}
	}

	/**
	 * Changes element on specified position
	 */
	public void set(int index, double newValue) {
		array[index] = newValue;
	}

	/**
	 * Returns element on specified position
	 */
	public double get(int index) {
		return array[index];
	}

	/**
	 * Returns floor(array[index])
	 */
	public int getFloor(int index) {
		// The int cast truncates toward zero, so a negative value such as -1.5 gives -1, not the
		// floor -2.
		return (int)array[index];
	}

	/**
	 * Returns number of elements
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Returns current list
	 */
	public double[] toArray() {
		// The returned copy is exactly size long and not backed by this list.
		double[] returnArray = new double[size];
		System.arraycopy(array, 0, returnArray, 0, size);
		return returnArray;
	}

	/**
	 * Clears the array
	 */
	public void clear() {
		set(null);
	}

	/**
	 * Empties the array. size is set to 0.
	 */
	public void empty() {
		// The backing array and its old values are kept; later adds overwrite them.
		size = 0;
	}

	/**
	 * A null argument counts as empty. The input is copied, so later changes to the caller's array
	 * are not seen.
	 */
	private void set(double[] newArray) {
		if (newArray == null) {
			newArray = EMPTY_ARRAY;
		}

		array = new double[newArray.length];
		System.arraycopy(newArray, 0, array, 0, newArray.length);
		size = array.length;
	}

	/**
	 * For debugging purposes
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DoubleArray [");
		for (int i=0; i<size; i++) {
			sb.append(get(i));
			if (i < size-1) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
