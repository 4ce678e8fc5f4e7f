package cern.jdve.utils;

/**
 * Stores a dynamic array of int.
 */
public class IntArray {

	private static final int[] EMPTY_ARRAY = new int[] {};

	private int[] array = EMPTY_ARRAY;

	private int size;

	/**
	 * Constructor. See {@link IntArray#IntArray(int)}. Initialize with size 10.
	 */
	public IntArray() {
		this(10);
	}

	/**
	 * Constructor. Initialize the array with enough memory for
	 * initialCapacity items. The issue here is to minimize the length of time
	 * required to add values to the array.
	 * 
	 * @param initialCapacity
	 *            The initial capacity of this array
	 */
	public IntArray(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException(
					"The initial capacity cannot be less than 0!");
		}

		array = new int[initialCapacity];
		size = 0;
	}

	/**
	 * Constructor, instantiates an array with the specified values. The values
	 * are copied into this array.
	 */
	public IntArray(int[] initArray) {
		set(initArray);
	}

	/**
	 * Copy constructor. See {@link IntArray#IntArray(int[])}.
	 */
	public IntArray(IntArray da) {
		this(da.toArray());
	}

	/**
	 * Add a value to the array. If necessary, the array expands.
	 * 
	 * @param value
	 *            The value to add
	 */
	public void add(int value) {
		// need to synch on an object
		synchronized (this) {
			// Only this single-value add synchronizes; the other mutators do not.
			ensureCapacity(size + 1);

			array[size++] = value;
		}
	}

	/**
	 * Add the specified array of values. If necessary, the array expands.
	 * 
	 * @param values
	 *            The values to add
	 */
	public void add(int[] values) {
		add(values, values.length);
	}

	/**
	 * Add the specified array of values. If necessary, the array expands.
	 * 
	 * @param values
	 *            The values to add
	 * @param length
	 *            The number of values to add
	 */
	public void add(int[] values, int length) {
		// A length larger than values.length fails with an ArrayIndexOutOfBoundsException part way
		// through, after size has already been advanced.
		ensureCapacity(size + length);

		for (int i = 0; i < length; i ++) {
			array[size++] = values[i];
		}
	}

	/**
	 * Increase array capacity if it is needed to store at least minCapacity values.
	 * 
	 * @param minCapacity The minimum number of values to be stored in this array
	 */
	public void ensureCapacity(int minCapacity) {
		int oldCapacity = array.length;

		if (minCapacity > oldCapacity) {
			int[] oldArray = array;

			// Growth is 1.5x plus 1, so a capacity of 0 still grows; for example 10 becomes 16.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}

			array = new int[newCapacity];
			// Only the first size values are copied, because the slots beyond that hold no live
			// data.
			System.arraycopy(oldArray, 0, array, 0, size);
		}
	}

	/**
	 * Sets the specified value at the specified index.
	 * 
	 * @param index
	 *            The index to set the new value to.
	 * @param newValue
	 *            The value to set.
	 */
	public void set(int index, int newValue) {
		array[index] = newValue;
	}

	/**
	 * @return The value stored at index
	 */
	public double get(int index) {
		return array[index];
	}

	/**
	 * @return The actual number of stored values. Note this is being distinct
	 *         from the actual capacity of this array.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @return A simple int array containing the values of this array, all
	 *         equal to or beyond index 0, up to and including size - 1.
	 */
	public int[] toArray() {
		int[] returnArray = new int[size];

		System.arraycopy(array, 0, returnArray, 0, size);

		return returnArray;
	}

	/**
	 * Clear this int array.
	 */
	public void clear() {
		set(null);
	}

	/**
	 * Empty this int array, without clearing the cache of values.
	 */
	public void empty() {
		// The capacity is kept, so later adds reuse the existing storage.
		this.size = 0;
	}

	private void set(int[] newArray) {

		if (newArray == null) {
			newArray = EMPTY_ARRAY;
		}

		// The input is copied, so later changes to the caller's array do not affect this one.
		array = new int[newArray.length];
		System.arraycopy(newArray, 0, array, 0, newArray.length);
		size = array.length;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("DoubleArray [");
		for (int i = 0; i < size; i ++) {
			sb.append(get(i));
			if (i < size -1)
				sb.append(", ");
		}
		sb.append("]");
		
		return sb.toString();
	}
}
