/*
 * Exercises DataRange as a min/max pair that stays undefined until a real value arrives, covering
 * adding values and other ranges, setting the bounds one at a time, expanding, copying and
 * equality. The last test checks that DefaultDataSet builds its Y range without NaN and undefined
 * values but keeps every point in the X range.
 */
package cern.jdve.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.data.DefaultDataSet;

import org.junit.jupiter.api.Test;

class DataRangeTest {

    @Test
    void anEmptyRangeIsUndefinedUntilAValueIsAdded() {
        DataRange range = new DataRange();
        // An empty range contains nothing, not even 0, and has length 0.
        assertFalse(range.isDefined());
        assertFalse(range.contains(0));
        assertEquals(0, range.getLength());

        // Neither NaN nor an undefined range defines the range.
        range.add(Double.NaN);
        assertFalse(range.isDefined());
        range.add(new DataRange());
        assertFalse(range.isDefined());

        // A single value gives the range 3 to 3. Adding -1 to 1 widens it to -1 to 3, whose length
        // is 3 - (-1) = 4.
        range.add(3);
        assertTrue(range.isDefined());
        assertEquals(new DataRange(3, 3), range);
        range.add(new DataRange(-1, 1));
        assertEquals(new DataRange(-1, 3), range);
        assertEquals(4, range.getLength());

        range.empty();
        assertFalse(range.isDefined());
        // After empty() the range equals a freshly built one.
        assertEquals(new DataRange(), range);
    }

    @Test
    void boundsSetOneByOneDefineTheRangeOnlyWhenBothAreSetInOrder() {
        DataRange range = new DataRange();
        // A minimum alone does not define the range; the matching maximum must follow.
        range.setMin(2);
        assertFalse(range.isDefined());
        range.setMax(5);
        assertTrue(range.isDefined());
        assertTrue(range.contains(2) && range.contains(5));
        assertFalse(range.contains(5.5));
        // A minimum above the maximum stays undefined.
        assertFalse(new DataRange(5, 2).isDefined());
    }

    @Test
    void expandWidensHalfOnEachSideAndCopiesStayApart() {
        DataRange range = new DataRange(0, 10);
        DataRange copy = new DataRange(range);
        // expand(2) adds 2 to the width, half at each end: 0 to 10 becomes -1 to 11.
        range.expand(2);
        assertEquals(new DataRange(-1, 11), range);
        // The copy keeps 0 to 10, so it does not share the original's bounds.
        assertEquals(new DataRange(0, 10), copy);

        DataRange undefined = new DataRange();
        undefined.expand(2);
        assertFalse(undefined.isDefined());

        copy.set(range);
        assertEquals(range, copy);
        // set makes the copy equal to the source, and equal ranges give equal hash codes.
        assertEquals(range.hashCode(), copy.hashCode());
    }

    @Test
    void dataSetRangesLeaveOutUndefinedAndNaNValues() {
        DefaultDataSet ds = new DefaultDataSet("undef", new double[] {0, 1, 2, 3}, new double[] {1, -999, Double.NaN, 4});
        // With no undefined value set yet, -999 counts as data while NaN is still left out.
        assertEquals(new DataRange(-999, 4), ds.getYRange());

        // The marker is matched within 1e-6, and the x range keeps every point.
        ds.setUndefValue(-999.0000001);
        // -999.0000001 is 1e-7 away from -999, within the 1e-6 tolerance, so -999 is now
        // undefined. Point 3 is also set to x 3, y 5.
        ds.set(3, 3, 5);
        assertEquals(new DataRange(1, 5), ds.getYRange());
        // The Y range 1 to 5 drops -999 and NaN, while the X range 0 to 3 still includes points 1
        // and 2.
        assertEquals(new DataRange(0, 3), ds.getXRange());
    }
}
