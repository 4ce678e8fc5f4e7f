/*
 * Builds a 3 x 2 grid from one row of z per x value, then checks the count, the z lookups by index
 * pair, and the range of each axis.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.utils.DataRange;

import org.junit.jupiter.api.Test;

class DefaultDataSet3DTest {

    @Test
    void givesItsZValuesAndRanges() {
        // Three x values, two y values, one row of z per x value.
        DataSet3D ds = new DefaultDataSet3D("grid", new double[] {0, 1, 2}, new double[] {10, 20},
                new double[][] {{1, 2}, {3, 4}, {5, 6}}, true, true);

        // Three x values times two y values give 6 points.
        assertEquals(6, ds.getDataCount());
        // getZ(0, 1) takes row 0 of z and column 1, which is 2; getZ(2, 1) takes row 2, which is
        // 6.
        assertEquals(2, ds.getZ(0, 1));
        assertEquals(6, ds.getZ(2, 1));
        assertEquals(new DataRange(0, 2), ds.getXRange());
        assertEquals(new DataRange(10, 20), ds.getYRange());
        assertEquals(new DataRange(1, 6), ds.getZRange());
    }
}
