package cern.jdve.utils;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helpers for arrays of primitive values.
 */
public final class Arrays {

    private Arrays() {
    }

    /**
     * @return Whether the first <code>size</code> values are strictly ascending.
     */
    public static boolean isAscending(double[] values, int size) {
        // Fewer than two values count as ascending, so an empty or one-element array passes.
        for (int i = 1; i < size; i++) {
            // Written as a negation so that a NaN value also breaks the order.
            if (!(values[i] > values[i - 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * @throws IllegalArgumentException if the values are not strictly ascending.
     */
    public static void ensureAscending(double[] values) {
        if (!isAscending(values, values.length)) {
            throw new IllegalArgumentException("The values must be in strictly ascending order!");
        }
    }

    /**
     * @return The smallest value of a non-empty array.
     */
    public static int min(int[] values) {
        // An empty array throws ArrayIndexOutOfBoundsException here. The loop then compares the
        // first value with itself, which does no harm.
        int min = values[0];
        for (int value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * @return The largest value of a non-empty array.
     */
    public static int max(int[] values) {
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * @return A new sorted, modifiable set of the values.
     */
    public static Set<Integer> toSet(int[] values) {
        // The TreeSet sorts and drops duplicates: {3, 1, 3} gives [1, 3].
        Set<Integer> set = new TreeSet<Integer>();
        for (int value : values) {
            set.add(value);
        }
        return set;
    }

    /**
     * @return The values in the iteration order of the collection.
     */
    public static int[] toSimpleArray(Collection<Integer> values) {
        int[] array = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            // A null element throws NullPointerException on unboxing.
            array[i++] = value.intValue();
        }
        return array;
    }
}
