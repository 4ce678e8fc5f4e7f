/*
 * Checks the zoom, pan and scroll interactors by sending synthetic gestures to a hosted chart of a
 * 41-point sine curve. Expected axis ranges are computed through the coordinate system before each
 * gesture, because the gesture changes the mapping. Two further tests check that a chart without
 * interactors keeps its default cursor on a mouse move, and that a drag too small to zoom leaves
 * the hosted image unchanged.
 */
package cern.jdve.interactor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.CoordinateSystem;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.utils.DataRange;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class NavigationTest {

    /**
     * Tolerance for ranges computed from pixel to data conversions.
     */
    private static final double EPS = 1e-9;

    /**
     * x runs from 0 to 40 and y = sin(x / 4), so y stays within -1 to 1.
     */
    private static DefaultDataSet sine() {
        double[] x = new double[41];
        double[] y = new double[41];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
            y[i] = Math.sin(i / 4.0);
        }
        return new DefaultDataSet("S", x, y);
    }

    /**
     * Each call builds a fresh chart with its own data set and host, so tests share no state.
     */
    private static Chart chart(ChartInteractor... interactors) {
        Chart chart = new Chart();
        chart.setDataSet(sine());
        for (ChartInteractor interactor : interactors) {
            chart.addInteractor(interactor);
        }
        Gestures.host(chart, 500, 300);
        return chart;
    }

    private static void assertRange(double min, double max, DataRange range) {
        assertEquals(min, range.getMin(), EPS);
        assertEquals(max, range.getMax(), EPS);
    }

    @Test
    void zoomByBoxOutOneStepAndBackToTheOrigin() {
        ZoomInteractor zoom = new ZoomInteractor();
        Chart chart = chart(zoom);
        Component area = chart.getArea();
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // Copies are needed because the visible range objects are updated in place, as the pan
        // test shows.
        DataRange x0 = new DataRange(chart.getXAxis().getVisibleRange());
        DataRange y0 = new DataRange(chart.getYAxis().getVisibleRange());

        Point a = new Point(plot.x + 40, plot.y + 30);
        Point b = new Point(plot.x + 240, plot.y + 150);
        double xMin = cs.xToData(a.x, false), xMax = cs.xToData(b.x, false);
        // Display y grows downward, so the lower corner b gives the minimum y and a the maximum.
        double yMin = cs.yToData(b.y, false), yMax = cs.yToData(a.y, false);
        Gestures.drag(area, a, b, 0);
        assertRange(xMin, xMax, chart.getXAxis().getVisibleRange());
        assertRange(yMin, yMax, chart.getYAxis().getVisibleRange());

        // horizontal mode keeps the Y range
        zoom.setYZoomAllowed(false);
        // With Y zoom off, this box narrows only x; the y range from the first zoom must stay.
        Gestures.drag(area, new Point(plot.x + 20, plot.y + 20), new Point(plot.x + 120, plot.y + 40), 0);
        assertTrue(chart.getXAxis().getVisibleRange().getLength() < xMax - xMin);
        assertRange(yMin, yMax, chart.getYAxis().getVisibleRange());

        Point c = new Point(plot.x + 100, plot.y + 100);
        // A right press zooms out one step, back to the first box zoom's x range.
        Gestures.mouse(area, MouseEvent.MOUSE_PRESSED, c, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        assertRange(xMin, xMax, chart.getXAxis().getVisibleRange());

        // a right press while the left button is held goes back to before the first zoom
        Gestures.drag(area, a, b, 0);
        // Goes back past both box zooms to the ranges recorded before any zoom.
        Gestures.mouse(area, MouseEvent.MOUSE_PRESSED, c, MouseEvent.BUTTON3,
                InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(x0, chart.getXAxis().getVisibleRange());
        assertEquals(y0, chart.getYAxis().getVisibleRange());
    }

    @Test
    void aBoxDraggedBackPastItsStartZoomsFromTheStart() {
        Chart chart = chart(new ZoomInteractor());
        Component area = chart.getArea();
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();
        Point a = new Point(plot.x + 100, plot.y + 50);
        Point b = new Point(plot.x + 240, plot.y + 150);
        double xMin = cs.xToData(a.x, false), xMax = cs.xToData(b.x, false);
        double yMin = cs.yToData(b.y, false), yMax = cs.yToData(a.y, false);
        int down = InputEvent.BUTTON1_DOWN_MASK;
        Gestures.mouse(area, MouseEvent.MOUSE_PRESSED, a, MouseEvent.BUTTON1, down);
        // The drag first moves up and left of the press point, then ends at b; the zoom must still
        // span a to b.
        Gestures.mouse(area, MouseEvent.MOUSE_DRAGGED, new Point(a.x - 60, a.y - 30), MouseEvent.NOBUTTON, down);
        Gestures.mouse(area, MouseEvent.MOUSE_DRAGGED, b, MouseEvent.NOBUTTON, down);
        Gestures.mouse(area, MouseEvent.MOUSE_RELEASED, b, MouseEvent.BUTTON1, 0);
        assertRange(xMin, xMax, chart.getXAxis().getVisibleRange());
        assertRange(yMin, yMax, chart.getYAxis().getVisibleRange());
    }

    @Test
    void theMouseMayEnterAChartWithoutInteractors() {
        Chart chart = chart();
        Rectangle plot = chart.getArea().getPlotRect();
        // With no interactors, a mouse move must leave the cursor at the default.
        Gestures.mouse(chart.getArea(), MouseEvent.MOUSE_MOVED, new Point(plot.x + 10, plot.y + 10), MouseEvent.NOBUTTON, 0);
        assertEquals(Cursor.getDefaultCursor(), chart.getCursor());
    }

    @Test
    void aDragTooSmallToZoomLeavesNoBoxDrawn() {
        Chart chart = new Chart();
        chart.setDataSet(sine());
        chart.addInteractor(new ZoomInteractor());
        // The host is kept so that its image, where rubber bands are drawn, can be compared.
        Gestures.Host host = Gestures.host(chart, 500, 300);
        Rectangle plot = chart.getArea().getPlotRect();
        // Snapshot of all 500 by 300 pixels; after the 8 pixel drag every pixel must match, so no
        // box may be left behind.
        int[] before = host.image.getRGB(0, 0, 500, 300, null, 0, 500);
        Point a = new Point(plot.x + 40, plot.y + 30);
        Gestures.drag(chart.getArea(), a, new Point(a.x + 8, a.y + 8), 0);
        assertArrayEquals(before, host.image.getRGB(0, 0, 500, 300, null, 0, 500));
    }

    @Test
    void panAndArrowKeysMoveTheVisibleRange() {
        PanInteractor pan = new PanInteractor();
        Chart chart = chart(pan, new ScrollInteractor());
        pan.setEnabled(true);
        pan.setActive(true);
        Component area = chart.getArea();
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // These are the live range objects, updated in place by the gestures and read again after
        // each one.
        DataRange x = chart.getXAxis().getVisibleRange();
        DataRange y = chart.getYAxis().getVisibleRange();
        DataRange x0 = new DataRange(x);
        DataRange y0 = new DataRange(y);

        // the data follow the mouse: dragging left and down shows data further right and up
        Point from = new Point(plot.x + 200, plot.y + 100);
        Point to = new Point(plot.x + 160, plot.y + 130);
        // The visible range shifts by the data distance between press and release, so the point
        // under the mouse follows it.
        double dx = cs.xToData(from.x, false) - cs.xToData(to.x, false);
        double dy = cs.yToData(from.y, false) - cs.yToData(to.y, false);
        Gestures.drag(area, from, to, 0);
        assertRange(x0.getMin() + dx, x0.getMax() + dx, x);
        assertRange(y0.getMin() + dy, y0.getMax() + dy, y);

        // keys reach the interactors through the chart's key dispatcher; Shift scrolls 5 times as far
        double min = x.getMin() + cs.xDistanceToData(10, true);
        Gestures.key(area, KeyEvent.VK_RIGHT, 0);
        assertEquals(min, x.getMin(), EPS);
        min -= cs.xDistanceToData(50, true);
        Gestures.key(area, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(min, x.getMin(), EPS);
        double yMin = y.getMin();
        Gestures.key(area, KeyEvent.VK_DOWN, 0);
        // Only a change is checked for Down, not its size or direction.
        assertTrue(y.getMin() != yMin);
    }
}
