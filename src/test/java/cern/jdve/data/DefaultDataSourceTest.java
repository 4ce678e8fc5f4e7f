/*
 * Checks that DefaultDataSource combines the ranges of its data sets, re-indexes them when one is
 * removed, and sends one event for each add and remove.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cern.jdve.event.DataSourceEvent;
import cern.jdve.utils.DataRange;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultDataSourceTest {

    @Test
    void groupsDataSetsAndTellsOfAddedAndRemovedOnes() {
        DefaultDataSet a = new DefaultDataSet("a", new double[] {0, 1}, new double[] {5, 6});
        DefaultDataSet b = new DefaultDataSet("b", new double[] {2, 3}, new double[] {-1, 1});
        // a is given to the constructor before the listener is attached, so it produces no
        // recorded event.
        DefaultDataSource source = new DefaultDataSource(a);
        List<DataSourceEvent> events = new ArrayList<>();
        source.addDataSourceListener(events::add);

        source.addDataSet(b);
        // x is the union of 0..1 and 2..3; y is the union of 5..6 and -1..1.
        assertEquals(new DataRange(0, 3), source.getXRange());
        assertEquals(new DataRange(-1, 6), source.getYRange());

        // Removing index 0 drops a, so b moves to index 0 and the ranges shrink to b's own.
        source.removeDataSet(0);
        assertEquals(1, source.getDataSetsCount());
        assertSame(b, source.getDataSet(0));
        assertEquals(new DataRange(2, 3), source.getXRange());

        assertEquals(2, events.size());
        assertEquals(DataSourceEvent.DATA_SET_ADDED, events.get(0).getType());
        assertEquals(DataSourceEvent.DATA_SET_REMOVED, events.get(1).getType());
        // The removal event carries the data set that was removed.
        assertSame(a, events.get(1).getDataSet());
    }
}
