package cern.jdve.utils;

import java.awt.event.MouseEvent;

/**
 * Argument checks. Each check throws an exception naming the wrong argument when it fails.
 */
public final class AssertUtils {

    /** Tolerance of {@link #areEqual(double, double)}. */
    private static final double EPSILON = 1E-6;

    private AssertUtils() {
    }

    /**
     * @throws IllegalArgumentException if the object is <code>null</code>.
     */
    public static void notNull(String name, Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("The " + name + " must not be null!");
        }
    }

    /**
     * @throws IllegalArgumentException if the array is <code>null</code> or has no element.
     */
    public static void nonEmptyArray(String name, Object[] array) {
        // The null check comes first so that reading the length cannot throw NullPointerException.
        notNull(name, array);
        if (array.length == 0) {
            throw new IllegalArgumentException("The " + name + " must not be empty!");
        }
    }

    /**
     * @throws IllegalArgumentException if the value is negative.
     */
    public static void gtEqThanZero(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("The " + name + " must be greater than or equal to 0, but is " + value + "!");
        }
    }

    /**
     * @throws IllegalArgumentException if the value is zero or negative.
     */
    public static void gtThanZero(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("The " + name + " must be greater than 0, but is " + value + "!");
        }
    }

    /**
     * Checks that the value is one of the allowed values, e.g. one of the constants of a type.
     * @throws IllegalArgumentException if the value is not among the allowed values.
     */
    public static void belongsToEnum(String name, int[] allowedValues, int value) {
        // An empty array of allowed values rejects every value.
        for (int allowed : allowedValues) {
            if (allowed == value) {
                return;
            }
        }
        throw new IllegalArgumentException("The " + name + " has an unknown value " + value + "!");
    }

    /**
     * Checks that the index is within [0, size - 1].
     * @throws IndexOutOfBoundsException if it is not.
     */
    public static void indexInBounds(int index, int size) {
        // The message is built even when the index is valid. For size 0 it reads "[0, -1]".
        indexInBounds(index, size, "The index " + index + " is out of bounds [0, " + (size - 1) + "]!");
    }

    /**
     * Checks that the index is within [0, size - 1].
     * @throws IndexOutOfBoundsException with the given message if it is not.
     */
    public static void indexInBounds(int index, int size, String message) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Checks that both arrays have the same length.
     * @throws IllegalArgumentException if they do not.
     */
    public static void equalDoubleArrays(double[] first, double[] second) {
        // A null array throws NullPointerException, not IllegalArgumentException.
        if (first.length != second.length) {
            throw new IllegalArgumentException("The arrays must have the same number of elements ("
                    + first.length + " != " + second.length + ")!");
        }
    }

    /**
     * @throws IllegalArgumentException if the range is <code>null</code> or not defined.
     */
    public static void assertRangeDefined(DataRange range) {
        notNull("range", range);
        // Fails for a NaN bound as well as for min > max.
        if (!range.isDefined()) {
            throw new IllegalArgumentException("The range must be defined: " + range);
        }
    }

    /**
     * Checks that the object is an instance of the type; for an array the array itself must be of
     * that array type.
     * @throws IllegalArgumentException if it is not.
     */
    public static void assertType(Object obj, Class<?> type) {
        // isInstance is false for null, so null always fails. Instances of subclasses pass.
        if (!type.isInstance(obj)) {
            throw new IllegalArgumentException("The object must be of type " + type.getName() + ", but is "
                    + (obj == null ? "null" : obj.getClass().getName()) + "!");
        }
    }

    /**
     * @throws IllegalArgumentException if the value is not one of the mouse buttons of {@link MouseEvent}.
     */
    public static void isMouseButton(int button) {
        // Only BUTTON1 to BUTTON3 pass. NOBUTTON is rejected.
        if (button != MouseEvent.BUTTON1 && button != MouseEvent.BUTTON2 && button != MouseEvent.BUTTON3) {
            throw new IllegalArgumentException("The value " + button + " is not a mouse button!");
        }
    }

    /**
     * Checks whether the two values are equal within 1e-6. Two NaN values are equal, and an
     * infinite value is equal only to itself.
     */
    public static boolean areEqual(double first, double second) {
        // NaN must be handled first: the difference would be NaN and the comparison below false,
        // so two NaN values would never be equal.
        if (Double.isNaN(first) || Double.isNaN(second)) {
            return Double.isNaN(first) && Double.isNaN(second);
        }
        // Infinity minus infinity is NaN, so the difference cannot be used. This makes infinity
        // unequal to any finite value.
        if (Double.isInfinite(first) || Double.isInfinite(second)) {
            return first == second;
        }
        // The tolerance is absolute: 1e9 and 1e9 + 1 differ, while 1e-7 and 2e-7 are equal.
        return Math.abs(first - second) <= EPSILON;
    }
}
