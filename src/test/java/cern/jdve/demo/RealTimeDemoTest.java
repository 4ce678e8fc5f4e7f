package cern.jdve.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.jdve.Chart;
import cern.jdve.TestCharts;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataRange;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RealTimeDemoTest {

    @Test
    void chartFollowsTheNewestPointsAsTheShiftingDataSetDropsItsOldest() throws Exception {
        // on the event thread, so that the demo's scroll bar updates, queued there, come after
        SwingUtilities.invokeAndWait(this::follow);
    }

    private void follow() {
        RealTimeDemo demo = new RealTimeDemo();
        TestCharts.layout(demo, 500, 200);
        Chart chart = (Chart) demo.getComponent(0);
        DataSet ds = chart.getDataSet();
        // 105 points at x 0, 1000, ..., 104000; the data set keeps the newest 100, so x 0 to 4000
        // go and 5000 is first.
        for (int i = 0; i < 105; i++) {
            ds.add(1000.0 * i, 0.5);
        }
        assertEquals(100, ds.getDataCount());
        assertEquals(5000, ds.getX(0));
        // the 10 s window shows the newest point at its right end
        assertEquals(new DataRange(94000, 104000), chart.getXAxis().getVisibleRange());
        // The full axis range spans only the kept points, from 5000 to 104000.
        assertEquals(new DataRange(5000, 104000), chart.getXAxis().getRange());
    }
}
