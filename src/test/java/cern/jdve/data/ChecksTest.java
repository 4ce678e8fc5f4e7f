/*
 * Checks that the data classes refuse bad indices and arguments with an exception, and that a
 * refused call changes nothing. DefaultDataSet.getIndexWindow can narrow to a search only when x
 * rises strictly. Refused removals and label calls are checked against the point count. A refused
 * grid is checked against a stored z value. DefaultDataSetTest.record captures the event sent by a
 * valid removal.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Index, argument and ascending-x checks of the data sets. */
class ChecksTest {

    @Test
    void indicesOutsideTheDataAreRefusedAndLeaveItUntouched() {
        DefaultDataSet ds = new DefaultDataSet("d", new double[] {0, 1, 2}, new double[] {5, 6, 7});
        // Indices of remove are inclusive, so with three points the last valid index is 2. Both
        // (1, 3) and (-1, 0) reach outside the data.
        assertThrows(IndexOutOfBoundsException.class, () -> ds.remove(1, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> ds.remove(-1, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> ds.setDataLabel(3, "none"));
        // Four labels for three points is one too many.
        assertThrows(IndexOutOfBoundsException.class, () -> ds.setDataLabels(new String[] {"a", "b", "c", "d"}));
        // The count is still 3 after the refusals, so none of them removed or added anything.
        assertEquals(3, ds.getDataCount());

        ds.setDataLabel(2, "last");
        assertEquals("last", ds.getDataLabel(2));
        // Removing scattered indices tells of the span from the smallest to the largest.
        List<String> events = DefaultDataSetTest.record(ds);
        // After indices 0 and 2 are removed, the point that was at index 1 (y 6) becomes index 0.
        // The single event has type 2 and first index 0.
        ds.remove(new int[] {2, 0});
        assertEquals(List.of("2:0"), events);
        assertEquals(6, ds.getY(0));
    }

    @Test
    void wrongArgumentsAreRefusedWithIllegalArgumentException() {
        // Each call is refused: an x array of two against a y array of one, a null argument, an
        // empty error array for one point, and a point index of -1.
        assertThrows(IllegalArgumentException.class, () -> new DefaultDataSet("d", new double[] {0, 1}, new double[] {5}));
        assertThrows(IllegalArgumentException.class, () -> new DefaultDataSet(null));
        assertThrows(IllegalArgumentException.class, () -> new DefaultErrorDataSet("e", new double[] {0}, new double[] {1}, new double[0]));
        assertThrows(IllegalArgumentException.class, () -> new DataPoint(new DefaultDataSet("d"), -1));

        BooleanDataSource source = new BooleanDataSource();
        // A plain DefaultDataSet cannot join a BooleanDataSource.
        assertThrows(IllegalArgumentException.class, () -> source.addDataSet(new DefaultDataSet("not boolean")));
        // The array itself must be a BooleanDataSet[], not only hold boolean data sets.
        assertThrows(IllegalArgumentException.class, () -> source.setDataSets(new DataSet[] {new BooleanDataSet("b")}));
        source.setDataSets(new BooleanDataSet[] {new BooleanDataSet("b")});
        assertEquals(1, source.getDataSetsCount());
    }

    @Test
    void gridAxesMustBeStrictlyAscendingAndARefusedGridKeepsTheOldOne() {
        // A 2 x 2 grid whose four z values 1 to 4 are given as one flat array.
        DefaultDataSet3D ds = new DefaultDataSet3D("grid", new double[] {0, 1}, new double[] {0, 1}, new double[] {1, 2, 3, 4}, true, true);
        // x {0, 0} repeats a value, and y {1, 0} below falls, so neither grid is strictly
        // ascending.
        assertThrows(IllegalArgumentException.class,
                () -> ds.set(new double[] {0, 0}, new double[] {0, 1}, new double[] {9, 9, 9, 9}, true, true));
        assertThrows(IllegalArgumentException.class,
                () -> ds.set(new double[] {0, 1}, new double[] {1, 0}, new double[] {9, 9, 9, 9}, true, true));
        // z at (1, 1) is still 4, not 9, so the old grid was kept after both refusals.
        assertEquals(4, ds.getZ(1, 1));
    }

    @Test
    void onlyAscendingXValuesNarrowTheVisibleIndexWindow() {
        DataWindow window = new DataWindow(1.5, 2.5, 0, 10);
        // With x values 0 to 4, only x = 2, at index 2, falls between 1.5 and 2.5, so the window
        // is the single index 2.
        IndexWindow sorted = new DefaultDataSet("s", new double[] {0, 1, 2, 3, 4}, new double[5]).getIndexWindow(window, false, null);
        assertEquals(2, sorted.getXRange().getMin());
        assertEquals(2, sorted.getXRange().getMax());

        // Unsorted or repeated x values cannot be searched: the whole index range is visible.
        for (double[] x : new double[][] {{0, 2, 1, 3, 4}, {0, 1, 1, 3, 4}}) {
            IndexWindow all = new DefaultDataSet("u", x, new double[5]).getIndexWindow(window, false, null);
            assertEquals(0, all.getXRange().getMin());
            assertEquals(4, all.getXRange().getMax());
        }
        // A data set with no points gives an index range of length 0.
        assertTrue(new DefaultDataSet("e").getIndexWindow(window, false, null).getXRange().getLength() == 0);
    }
}
