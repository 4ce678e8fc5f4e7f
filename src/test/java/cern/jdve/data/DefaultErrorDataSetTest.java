/*
 * Checks that DefaultErrorDataSet reports XY errors per point, whether they were given to the
 * constructor, to add or to set. A single error value applies to both sides. The six-argument set
 * gives y a separate negative and positive error.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.data.DataSetError.ErrorType;

import org.junit.jupiter.api.Test;

class DefaultErrorDataSetTest {

    @Test
    void givesItsErrorsByType() {
        // The third and fourth arrays hold x and y errors; each value is returned as both the
        // negative and the positive error.
        DataSetError ds = new DefaultErrorDataSet("errors", new double[] {0, 1}, new double[] {5, 6},
                new double[] {0.1, 0.2}, new double[] {1, 2});
        ((DefaultErrorDataSet) ds).add(2, 7, 0.3, 3);

        assertEquals(ErrorType.XY, ds.getErrorType());
        assertEquals(3, ds.getDataCount());
        assertEquals(0.2, ds.getXErrorNegative(1));
        assertEquals(0.2, ds.getXErrorPositive(1));
        assertEquals(2, ds.getYErrorNegative(1));
        assertEquals(2, ds.getYErrorPositive(1));
        assertEquals(0.3, ds.getXErrorPositive(2));
        assertEquals(3, ds.getYErrorNegative(2));
        // An index outside the data has no error.
        assertEquals(0, ds.getYErrorPositive(3));

        // set stores magnitudes as add does, each error in its own slot
        DefaultErrorDataSet set = new DefaultErrorDataSet("set", new double[] {0, 1}, new double[] {5, 6});
        // With five arguments, the single x and y errors serve both sides.
        set.set(0, 0, 5, 0.5, 3);
        // With six arguments, y gets 2 below and 7 above.
        set.set(1, 1, 6, 0.4, 2, 7);
        assertEquals(0.5, set.getXErrorNegative(0));
        assertEquals(3, set.getYErrorNegative(0));
        assertEquals(2, set.getYErrorNegative(1));
        assertEquals(7, set.getYErrorPositive(1));
    }
}
