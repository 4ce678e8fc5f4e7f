package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.jdve.utils.DataRange;

import java.util.List;

import org.junit.jupiter.api.Test;

class SpecialDataSetsTest {

    static double[] xs(DataSet ds) {
        double[] x = new double[ds.getDataCount()];
        for (int i = 0; i < x.length; i++) {
            x[i] = ds.getX(i);
        }
        return x;
    }

    static double[] ys(DataSet ds) {
        double[] y = new double[ds.getDataCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = ds.getY(i);
        }
        return y;
    }

    @Test
    void timeWindowDataSetKeepsOnlyItsWindowInTimeOrder() {
        TimeWindowDataSet ds = new TimeWindowDataSet("window", 1000);
        ds.add(0, 1);
        ds.add(700, 2);
        ds.add(1500, 3);   // 1500 - 0 > 1000 drops the first point
        assertArrayEquals(new double[] {700, 1500}, xs(ds));
        ds.add(1200, 9);   // an older time is sorted in

        assertArrayEquals(new double[] {700, 1200, 1500}, xs(ds));
        assertArrayEquals(new double[] {2, 9, 3}, ys(ds));
        assertEquals(new DataRange(700, 1500), ds.getXRange());
        assertEquals(new DataRange(2, 9), ds.getYRange());

        // remove takes both indices inclusive, as every DataSet does
        ds.remove(1, 1);
        assertArrayEquals(new double[] {700, 1500}, xs(ds));

        // after a clear, the limits cover only the new points
        ds.clear();
        ds.add(100, 4);
        assertEquals(new DataRange(100, 100), ds.getXRange());
        assertEquals(new DataRange(4, 4), ds.getYRange());
    }

    @Test
    void shiftingDataSetOverwritesItsOldestPoint() {
        ShiftingDataSet ds = new ShiftingDataSet("shift", 3, false);
        ds.add(new double[] {1, 2, 3, 4}, new double[] {1, 2, 3, 4});
        List<String> events = DefaultDataSetTest.record(ds);
        ds.add(0, 5);

        assertArrayEquals(new double[] {3, 4, 5}, ys(ds));
        assertArrayEquals(new double[] {2, 3, 4}, xs(ds));
        assertEquals(new DataRange(3, 5), ds.getYRange());
        // Once the buffer is full, an add tells of the newest point, always the last index.
        assertEquals(List.of("1:2"), events);
        assertThrows(UnsupportedOperationException.class, () -> ds.remove(0, 0));

        // set restarts the buffer: storage and synthetic x from 0
        ds.set(null, new double[] {7, 8});
        assertArrayEquals(new double[] {7, 8}, ys(ds));
        assertArrayEquals(new double[] {0, 1}, xs(ds));
    }

    @Test
    void histogramCountsSourceValuesPerBinAndFollowsTheSource() {
        DefaultDataSet source = new DefaultDataSet("source", new double[] {0, 1, 2, 3, 10});
        HistogramDataSet histogram = new HistogramDataSet(source, "histogram", 5, false);

        // Range 0..10 in 5 bins of width 2; a value on a shared edge (2) goes to the higher bin.
        assertArrayEquals(new double[] {1, 3, 5, 7, 9}, xs(histogram));
        assertArrayEquals(new double[] {2, 2, 0, 0, 1}, ys(histogram));

        source.add(5, 5);
        assertArrayEquals(new double[] {2, 2, 1, 0, 1}, ys(histogram));

        histogram.setNormalized(true);
        assertArrayEquals(new double[] {2 / 6.0, 2 / 6.0, 1 / 6.0, 0, 1 / 6.0}, ys(histogram), 1e-12);

        // the outer bins hold the range ends, whose rounded bin edges may fall inside the range
        assertArrayEquals(new double[] {1, 1, 1}, ys(new HistogramDataSet(new DefaultDataSet("a", new double[] {0, 0.5, 1}), "h", 3, false)));
        assertArrayEquals(new double[] {1, 1, 1}, ys(new HistogramDataSet(new DefaultDataSet("b", new double[] {0.3, 0.7, 1.1}), "h", 3, false)));
    }

    @Test
    void mountainSourceWithoutLimitStacksNewSetsOnTop() {
        MountainDataSource source = new MountainDataSource(new DefaultDataSet("a", new double[] {0, 1}, new double[] {0, 1}));
        assertEquals(new DataRange(0, 1), source.getYRange());
        source.addDataSet(new DefaultDataSet("b", new double[] {0, 1}, new double[] {0, 1}));
        assertEquals("b", source.getDataSet(1).getName());
        assertEquals(1, source.getDataSet(1).getY(0));
        assertEquals(new DataRange(0, 2), source.getYRange());
        source.setYOffset(3);
        assertEquals(new DataRange(0, 4), source.getYRange());

        // a point added to an upper layer survives the rebuild for a new offset
        source.getDataSet(1).add(2, 2);
        source.setYOffset(1);
        assertEquals(3, source.getDataSet(1).getY(2));
    }
}
