package cern.jdve;

/**
 * Formats double values as text.
 */

public interface ValueFormat {
    /**
     * Format the given value.
     * @param value The value.
     * @return The formatted value.
     */
    String formatValue(double value);
}
