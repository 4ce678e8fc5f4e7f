/*
 * Checks that DefaultDataSet keeps its points through adds, a set and a remove, and tells each
 * change to its listeners. The record helper turns every event into a "type:first" string for
 * comparison.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.DataRange;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultDataSetTest {

    /** Each event as "type:first". */
    static List<String> record(DataSet ds) {
        List<String> events = new ArrayList<>();
        // The listener appends to the list it returns, so the list grows with each later change.
        ds.addDataSetListener(e -> events.add(e.getType() + ":" + e.getFirstIndex()));
        return events;
    }

    @Test
    void takesChangesAndRemovesPointsAndTellsItsListeners() {
        DefaultDataSet ds = new DefaultDataSet("data");
        List<String> events = record(ds);

        // Traced event by event: this add gives "1:0". The two-point add starts at index 1 and
        // gives "1:1". set at index 1 gives "3:1". remove(0, 0) gives "2:0".
        ds.add(1, 10);
        ds.add(new double[] {2, 3}, new double[] {20, 30});
        ds.set(1, 2, 25);
        ds.remove(0, 0);

        // Left are (2, 25) and (3, 30), which the ranges then span.
        assertEquals(2, ds.getDataCount());
        assertEquals(2, ds.getX(0));
        assertEquals(25, ds.getY(0));
        assertEquals(new DataRange(2, 3), ds.getXRange());
        assertEquals(new DataRange(25, 30), ds.getYRange());
        assertEquals(List.of("1:0", "1:1", "3:1", "2:0"), events);

        // A batch made while adjusting tells nothing; a property change has its own type.
        ds.setAdjusting(true);
        ds.add(4, 40);
        ds.setAdjusting(false);
        ds.setName("renamed");
        // The add made while adjusting added no entry. The rename adds a PROPERTY_CHANGED event
        // with first index -1.
        assertEquals(List.of("1:0", "1:1", "3:1", "2:0", DataSetEvent.PROPERTY_CHANGED + ":-1"), events);
    }
}
