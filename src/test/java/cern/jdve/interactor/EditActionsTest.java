/*
 * Drives the chart's edit interactors with synthetic clicks, drags, keys and tool bar button
 * clicks, then checks the edited data set and its point selection. editChart fills the shared
 * fields chart, ds and selection that the helpers read, so it must run first in each test that
 * uses them. applyAndUndo selects points 4 to 8 and snapshots x and y around each action. It then
 * clicks undo once, which must restore the data exactly. One test instead hosts the edit demo and
 * checks that a box selection reaches the selection listeners and the table's highlighting.
 */
package cern.jdve.interactor;

import static java.util.Arrays.copyOfRange;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.EditDemo;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.ToolBarButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class EditActionsTest {

    /**
     * Tolerance for values that come from arithmetic, such as interpolated and averaged y values.
     */
    private static final double EPS = 1e-9;

    /**
     * Reference y values; x is the index, so there are 21 points at x = 0 to 20.
     */
    private static final double[] Y = {0, 3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8, 9, 7, 9, 3, 2, 3, 8, 4};

    private Chart chart;
    private DefaultDataSet ds;
    private PointsSelectionModel selection;

    /**
     * A chart with the edit interactors and their tool bar, editing a data set with x = 0..20.
     */
    private void editChart() {
        double[] x = new double[Y.length];
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
        }
        // The data set gets a clone, so edits never reach Y, which the checks use as the untouched
        // original.
        ds = new DefaultDataSet("E", x, Y.clone());
        chart = new Chart();
        chart.setDataSet(ds);
        chart.setInteractors(ChartInteractor.createEditIteractors());
        chart.getInteractorsToolbar();
        // Hosting lays the chart out at 500 by 300, so display positions and the key dispatcher
        // exist before any gesture.
        Gestures.host(chart, 500, 300);
        chart.getEditionManager().setEditedDataSet(ds);
        selection = chart.getPointsSelectionModel(ds);
    }

    /** The tool bar button of the interactor of the given type. */
    private AbstractButton button(int type, int index) {
        // index picks among the interactor's tool bar components; a ToolBarButton wraps the real
        // button, and any other component is cast directly.
        Component c = chart.getInteractorOfType(type).getToolBarComponents()[index];
        return c instanceof ToolBarButton ? ((ToolBarButton) c).getButton() : (AbstractButton) c;
    }

    /**
     * Display position in the chart area's coordinates, read from the point's current values, so
     * it follows edits made earlier in the same test.
     */
    private Point display(int index) {
        CoordinateSystem cs = chart.getCoordinateSystem();
        return new Point(cs.xToDisplay(ds.getX(index)), cs.yToDisplay(ds.getY(index)));
    }

    /**
     * Copies x in index order, so whole data sets can be compared with assertArrayEquals before
     * and after an action.
     */
    private static double[] xs(DataSet ds) {
        double[] x = new double[ds.getDataCount()];
        for (int i = 0; i < x.length; i++) {
            x[i] = ds.getX(i);
        }
        return x;
    }

    private static double[] ys(DataSet ds) {
        double[] y = new double[ds.getDataCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = ds.getY(i);
        }
        return y;
    }

    /**
     * Selects points 4 to 8, runs the action and its check, then undoes once and checks that the
     * data are back.
     */
    private void applyAndUndo(Runnable action, Runnable check) {
        // The range is inclusive, five points: removing them leaves 21 - 5 = 16 points, with old
        // point 9 at index 4.
        selection.setSelection(4, 8);
        // Snapshot taken after selecting and before acting, so the undo must restore exactly these
        // arrays.
        double[] x = xs(ds);
        double[] y = ys(ds);
        action.run();
        check.run();
        // A single undo must restore everything, so each action has to be recorded as one undoable
        // step.
        chart.getEditionManager().getUndoRedoManager().getUndoButton().getButton().doClick();
        assertArrayEquals(x, xs(ds));
        assertArrayEquals(y, ys(ds));
    }

    @Test
    void toolBarAndValueActionsChangeTheSelectedPointsAndOneUndoRestoresThem() {
        editChart();
        // align: the inner points go on the line through points 4 (y 1) and 8 (y 6)
        applyAndUndo(() -> button(ChartInteractor.ALIGN_POINTS, 0).doClick(), () -> {
            // The line from (4, 1) to (8, 6) has slope 1.25, giving 1, 2.25, 3.5, 4.75 and 6;
            // point 9 keeps its 5.
            assertArrayEquals(new double[] {1, 2.25, 3.5, 4.75, 6, 5}, copyOfRange(ys(ds), 4, 10), EPS);
        });
        applyAndUndo(() -> button(ChartInteractor.REMOVE_POINTS, 0).doClick(), () -> {
            assertEquals(Y.length - 5, ds.getDataCount());
            assertEquals(9, ds.getX(4));
        });
        // flatten and smooth ask their value in a dialog first; flatten: the first and last
        // selected take the value, the points between them go
        FlattenPointsInteractor flatten = (FlattenPointsInteractor) chart.getInteractorOfType(ChartInteractor.FLATTEN_POINTS);
        // With value 2, points 5 to 7 go, so x reads 0, 1, 2, 3, 4, 8, and indices 4 and 5 (old
        // points 4 and 8) hold y 2.
        applyAndUndo(() -> flatten.flattenPoints(2), () -> {
            assertArrayEquals(new double[] {0, 1, 2, 3, 4, 8}, copyOfRange(xs(ds), 0, 6));
            assertArrayEquals(new double[] {2, 2}, copyOfRange(ys(ds), 4, 6));
        });
        // moving average over 3 points of the inner points, the ends stay
        MovingAverageSmoothingInteractor smooth =
                (MovingAverageSmoothingInteractor) chart.getInteractorOfType(ChartInteractor.SMOOTH_POINTS);
        // The averages read the original values: point 6 is (5 + 9 + 2) / 3 = 16/3 and point 7 is
        // (9 + 2 + 6) / 3 = 17/3. Points 4 and 8 keep 1 and 6.
        applyAndUndo(() -> smooth.smoothPoints(3), () -> {
            assertArrayEquals(new double[] {1, 5, 16 / 3.0, 17 / 3.0, 6}, copyOfRange(ys(ds), 4, 9), EPS);
        });
    }

    @Test
    void mouseActionsMoveAndAddPointsAndOneUndoRestoresThem() {
        editChart();
        Component area = chart.getArea();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // change Y, the mode the edition starts in: dragging a selected point moves all selected
        double dy = cs.yDistanceToData(30, false);
        applyAndUndo(() -> Gestures.drag(area, display(5), new Point(display(5).x, display(5).y + 30), 0), () -> {
            for (int i = 0; i < Y.length; i++) {
                assertEquals(i >= 4 && i <= 8 ? Y[i] + dy : Y[i], ds.getY(i), EPS);
                assertEquals(i, ds.getX(i));
            }
        });
        // Clicking the change interactor's button changes its mode; the check below shows the drag
        // then moves the selection along x and leaves y alone.
        button(ChartInteractor.CHANGE_POINTS, 0).doClick();
        double dx = cs.xDistanceToData(8, false);
        // Points 4 to 8 shift by dx along x, point 9 stays at 9, and no y value changes.
        applyAndUndo(() -> Gestures.drag(area, display(5), new Point(display(5).x + 8, display(5).y), 0), () -> {
            assertEquals(4 + dx, ds.getX(4), EPS);
            assertEquals(8 + dx, ds.getX(8), EPS);
            assertEquals(9, ds.getX(9));
            assertArrayEquals(Y, ys(ds));
        });
        // add: a click between points 10 and 11 inserts a point there
        button(ChartInteractor.ADD_POINTS, 0).doClick();
        // Midway in x between points 10 and 11, at point 10's height.
        Point between = new Point((display(10).x + display(11).x) / 2, display(10).y);
        applyAndUndo(() -> Gestures.click(area, between, 0), () -> {
            assertEquals(Y.length + 1, ds.getDataCount());
            // The new point takes index 11, and its x lies strictly between the old x values 10
            // and 11.
            assertTrue(ds.getX(11) > 10 && ds.getX(11) < 11);
        });
    }

    /** The pointer of the cursor whose line is at the given display x. */
    private Component cursorPointer(int x) {
        // Cursors are children of the chart area; a cursor's line is taken as its horizontal
        // centre, so the match must be exact.
        for (Component c : chart.getArea().getComponents()) {
            if (c instanceof CursorInteractor.Cursor && c.getX() + c.getWidth() / 2 == x) {
                return ((Container) c).getComponent(0);
            }
        }
        throw new AssertionError("no cursor at " + x);
    }

    @Test
    void draggedCursorMovesAndBoundsTheSmoothChange() {
        editChart();
        ChangePointInteractor change = (ChangePointInteractor) chart.getInteractorOfType(ChartInteractor.CHANGE_POINTS);
        // The fit strategy makes a drag move neighbouring points as well, bounded by the two
        // cursors checked at the end.
        change.switchToChangePointStrategy(change.getFitStrategy());
        ChartInteractor[] interactors = chart.getInteractors();
        // After the switch, the last two interactors are taken to be the left and right cursors.
        CursorInteractor left = (CursorInteractor) interactors[interactors.length - 2];
        CursorInteractor right = (CursorInteractor) interactors[interactors.length - 1];
        // adding the cursors leaves the edited data set chosen in the tool bar
        assertEquals("E", chart.getEditionManager().getEditComboBox().getSelectedItem().toString());
        CoordinateSystem cs = chart.getCoordinateSystem();
        double value = right.getValue();
        Component pointer = cursorPointer(cs.xToDisplay(value));
        // Events go straight to the pointer, in its own coordinates; a 45 pixel move to the left
        // must shift the cursor value by the data distance of -45 pixels.
        Gestures.mouse(pointer, MouseEvent.MOUSE_PRESSED, new Point(6, 6), MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
        Gestures.mouse(pointer, MouseEvent.MOUSE_DRAGGED, new Point(6 - 45, 6), MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(value + cs.xDistanceToData(-45, false), right.getValue(), EPS);

        // dragging point 9 up moves the points between the cursors less, and none beyond them
        int lo = (int) left.getClosestPoint().getX();
        int hi = (int) right.getClosestPoint().getX();
        // Point 9 must lie strictly between the cursors, or the checks below would test nothing.
        assertTrue(lo < 9 && 9 < hi);
        // Taken before the drag, which moves point 9 by exactly this data distance.
        double dy = cs.yDistanceToData(-30, false);
        Gestures.drag(chart.getArea(), display(9), new Point(display(9).x, display(9).y - 30), 0);
        // Point 9 moves by dy. Points strictly between the cursors move by more than 0 and less
        // than dy. All others must not move at all.
        for (int i = 0; i < Y.length; i++) {
            double moved = ds.getY(i) - Y[i];
            if (i == 9) {
                assertEquals(dy, moved, EPS);
            } else if (i > lo && i < hi) {
                assertTrue(moved > 0 && moved < dy, "point " + i);
            } else {
                assertEquals(0, moved, "point " + i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return (T) child;
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void boxSelectionTellsTheListenersAndTheTableHighlightsTheRows() {
        EditDemo demo = new EditDemo();
        Gestures.host(demo, 600, 600);
        chart = find(demo, Chart.class);
        JDVETable table = find(demo, JDVETable.class);
        // The third data set of the chart's data source is the one edited.
        DataSet edited = chart.getDataSource().getDataSet(2);
        // as the demo's main does; its zoom button then gives way to the edition's change button
        chart.getInteractorsToolbar().selectInteractorButton("zoom");
        chart.getEditionManager().setEditedDataSet(edited);
        List<int[]> told = new ArrayList<int[]>();
        chart.addPointsSelectionListener(e -> told.add(e.getSelection()));

        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem();
        // A box from x 100.5 to 110.5 over the full plot height, so that every point in that x
        // span is inside it whatever its y.
        Gestures.drag(chart.getArea(), new Point(cs.xToDisplay(100.5), plot.y + 1),
                new Point(cs.xToDisplay(110.5), plot.y + plot.height), 0);
        int[] selected = chart.getPointsSelectionModel(edited).getSelection();
        assertTrue(selected.length > 5 && selected[0] > 100 && selected[selected.length - 1] < 111);
        // The last event sent must carry the final selection.
        assertArrayEquals(selected, told.get(told.size() - 1));
        // the Y column of the edited data set, the third in the table
        for (int row = 95; row <= 115; row++) {
            Component cell = table.prepareRenderer(table.getCellRenderer(row, 5), row, 5);
            // binarySearch assumes the selection is sorted ascending; rows 95 to 115 straddle the
            // box, so both highlighted and plain rows are checked.
            assertEquals(Arrays.binarySearch(selected, row) >= 0,
                    table.getHighlightColor().equals(cell.getBackground()), "row " + row);
        }
    }

    @Test
    void clickCtrlClickAndCtrlASelectPoints() {
        editChart();
        Component area = chart.getArea();
        // A plain click selects only the point hit.
        Gestures.click(area, display(3), 0);
        assertArrayEquals(new int[] {3}, selection.getSelection());
        // Ctrl toggles a point: clicking 7 adds it, and clicking 3 again removes it.
        Gestures.click(area, display(7), InputEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new int[] {3, 7}, selection.getSelection());
        Gestures.click(area, display(3), InputEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new int[] {7}, selection.getSelection());
        // Ctrl+A goes through the chart's key dispatcher and selects all 21 points.
        Gestures.key(area, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Y.length, selection.getSelection().length);
        // a plain click on no point clears the selection
        Gestures.click(area, new Point(display(3).x, display(6).y), 0);
        assertEquals(0, selection.getSelection().length);
    }

    @Test
    void aPointAddedWithNoDataInViewIsTheOneSelected() {
        editChart();
        // Selects points 4 and 5, which must stay selected after the addition.
        selection.setSelection(4, 5);
        // The view then covers x 30 to 40, where there are no data, as the data run from 0 to 20.
        chart.getXAxis().setVisibleRange(30, 40);
        button(ChartInteractor.ADD_POINTS, 0).doClick();
        Gestures.click(chart.getArea(), new Point(250, 150), 0);
        assertEquals(Y.length + 1, ds.getDataCount());
        // The added point lands at the end, index 21 = Y.length, and joins the existing selection.
        assertArrayEquals(new int[] {4, 5, Y.length}, selection.getSelection());
    }
}
