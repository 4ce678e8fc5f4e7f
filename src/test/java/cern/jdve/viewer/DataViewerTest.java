/*
 * Drives DataViewer, DVView and DataView on the event dispatch thread through action ids and
 * property calls, then checks the desktop frames' bounds, view-type switches, legend and scale
 * toggles, the title, and the explorer tree. The helpers build red sine data sets, run a test body
 * on the event thread while passing its failures back out, fire viewer actions by id, count red
 * pixels in a painted chart, and find the first component of a type. redIn is the common check
 * that something was drawn or hidden.
 */
package cern.jdve.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.TestCharts;
import cern.jdve.data.BooleanDataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.demo.ContourDemo;
import cern.jdve.renderer.BooleanChartRenderer;
import cern.jdve.renderer.ContourChartRenderer;
import cern.jdve.scale.DefaultStepsDefinition;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DataViewerEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class DataViewerTest {

    /**
     * An exact RGB value that redIn matches pixel by pixel.
     */
    private static final Color RED = new Color(220, 0, 0);

    /** A data set drawn in red. */
    private static DefaultDataSet data(String name) {
        // Twenty-one samples of sin(i / 3) for i from 0 to 20, which is why the table view later
        // shows 21 rows.
        double[] y = new double[21];
        for (int i = 0; i < y.length; i++) {
            y[i] = Math.sin(i / 3.0);
        }
        DefaultDataSet ds = new DefaultDataSet(name, y);
        // Both style colours are RED, so line, bar, area and other renderers all produce pixels
        // that redIn counts.
        ds.setProperty("style", new Style(RED, RED), false);
        return ds;
    }

    /**
     * The data sets are named from the view name plus their index, such as One0, One1 and One2.
     */
    private static DVView view(String name, int count) {
        DVView view = new DVView(name);
        for (int i = 0; i < count; i++) {
            view.addDataView(new DataView(data(name + i)));
        }
        return view;
    }

    private interface Body {
        void run() throws Exception;
    }

    /** Runs the body on the event dispatch thread, where the viewer and its listeners work. */
    private static void onEdt(Body body) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    body.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static void perform(DataViewer viewer, String actionId) {
        // Fires the action directly with the viewer as source, as a menu or button would, without
        // needing either.
        viewer.getActionManager().getAction(actionId).actionPerformed(new ActionEvent(viewer, 0, actionId));
    }

    private static int redIn(DataView view) {
        // Paints the view's chart at 300 by 200 and counts exact matches of RED, ignoring alpha.
        BufferedImage image = TestCharts.paint(view.getChart(), 300, 200);
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                n += (image.getRGB(x, y) & 0xFFFFFF) == (RED.getRGB() & 0xFFFFFF) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Searches depth first, checking each component before its children, and returns the first
     * match or null if there is none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theViewerSwitchesViewsAndLayouts() throws Throwable {
        onEdt(() -> {
            DataViewer viewer = new DataViewer();
            List<Integer> viewerEvents = new ArrayList<>();
            viewer.addDataViewerListener(e -> viewerEvents.add(e.getId()));
            DVView one = view("One", 3);
            DVView two = view("Two", 2);
            List<Integer> viewEvents = new ArrayList<>();
            two.addDVViewListener(e -> viewEvents.add(e.getId()));
            viewer.addView(one);
            viewer.addView(two);
            TestCharts.layout(viewer, 600, 400);
            // Two is already current after it was added, so this call adds no event, and the list
            // holds only the four from the two addView calls.
            viewer.setCurrentView(two);
            // added, made current, added, made current
            assertEquals(Arrays.asList(DataViewerEvent.VIEW_ADDED, DataViewerEvent.CURRENT_VIEW_CHANGED,
                    DataViewerEvent.VIEW_ADDED, DataViewerEvent.CURRENT_VIEW_CHANGED), viewerEvents);
            DataView a = two.getDataView(0);
            DataView b = two.getDataView(1);
            // The desktop holds exactly the current view's two DataViews; comparing them as sets
            // ignores frame order.
            assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(Arrays.asList(viewer.getDesktop().getAllFrames())));
            int width = viewer.getDesktop().getWidth();

            perform(viewer, "layout-horizontally");
            // Laid out horizontally, the frames split the width in half with integer division: a
            // starts at 0 and b at width / 2, both at full height.
            assertEquals(new Rectangle(0, 0, width / 2, viewer.getDesktop().getHeight()), a.getBounds());
            assertEquals(width / 2, b.getX());
            perform(viewer, "layout-vertically");
            // Laid out vertically, the frames share an x, and b starts where a ends.
            assertEquals(a.getX(), b.getX());
            assertEquals(a.getHeight(), b.getY());
            // Only two is listened to, and each layout action adds exactly one LAYOUT_CHANGED.
            assertEquals(Arrays.asList(DVViewEvent.LAYOUT_CHANGED, DVViewEvent.LAYOUT_CHANGED), viewEvents);

            // show the selected view only, then all again
            a.setMaximum(true);
            // A maximized frame fills the desktop.
            assertEquals(viewer.getDesktop().getSize(), a.getSize());
            perform(viewer, "display-all");
            assertFalse(a.isMaximum());
            // display-all un-maximizes a and restores the vertical layout, so b again starts at
            // a's height.
            assertEquals(a.getHeight(), b.getY());

            // an iconified view leaves its place to the others
            b.setIcon(true);
            // With b iconified, the grid gives a the whole width.
            perform(viewer, "layout-grid");
            assertEquals(width, a.getWidth());
            perform(viewer, "display-all");
            assertFalse(b.isIcon());
            // display-all de-iconifies b and puts it back beside a, at width / 2.
            assertEquals(width / 2, b.getX());
        });
    }

    @Test
    void aDataViewSwitchesTypeAndBack() throws Throwable {
        onEdt(() -> {
            DataView view = new DataView(data("DS"));
            // Kept so that switching back to the default view can be checked to restore this very
            // renderer object.
            ChartRenderer original = view.getChart().getRenderer(0);
            List<Object> types = new ArrayList<>();
            view.addPropertyChangeListener(DataView.VIEW_TYPE_PROPERTY, e -> types.add(e.getNewValue()));
            // actions and expected are parallel arrays: action i must set rendering type i.
            String[] actions = {"view-polyline", "view-scatter", "view-bar", "view-impulses", "view-area", "view-stairs"};
            int[] expected = {ChartRenderer.POLYLINE, ChartRenderer.SCATTER, ChartRenderer.BAR, ChartRenderer.IMPULSES, ChartRenderer.AREA, ChartRenderer.STAIRS};
            for (int i = 0; i < actions.length; i++) {
                view.actionPerformed(new ActionEvent(view, 0, actions[i]));
                assertEquals(expected[i], view.getChart().getRenderingType());
                // More than 20 red pixels for each type shows that the new renderer actually
                // draws.
                assertTrue(redIn(view) > 20, actions[i] + " draws nothing");
            }

            view.actionPerformed(new ActionEvent(view, 0, "view-table"));
            // The table view puts a JScrollPane first in viewPanel, holding the view's own table.
            JScrollPane scroll = (JScrollPane) view.viewPanel.getComponent(0);
            assertSame(view.getTable(), scroll.getViewport().getView());
            assertEquals(21, view.getTable().getRowCount());

            view.actionPerformed(new ActionEvent(view, 0, "view-default"));
            assertSame(original, view.getChart().getRenderer(0));
            // The default view reports itself as POLYLINE_WITH_MARKERS_VIEW in the property change
            // events.
            assertEquals(Arrays.asList(DataView.POLYLINE_VIEW, DataView.SCATTER_VIEW, DataView.BAR_VIEW, DataView.IMPULSES_VIEW,
                    DataView.AREA_VIEW, DataView.STAIRS_VIEW, DataView.TABLE_VIEW, DataView.POLYLINE_WITH_MARKERS_VIEW), types);

            // a 3-D data set offers the table besides its contour; a boolean one its own type
            DataView contour = new DataView(ContourDemo.createDataSet(), DataView.CONTOUR_VIEW);
            assertFalse(contour.supportsAction("view-bar"));
            contour.setViewType(DataView.TABLE_VIEW);
            // The contour data set's table has 61 x 61 = 3721 rows.
            assertEquals(61 * 61, contour.getTable().getRowCount());
            contour.setViewType(DataView.DEFAULT_VIEW);
            assertTrue(contour.getChart().getRenderer(0) instanceof ContourChartRenderer);
            DataView bool = new DataView(new BooleanDataSet("B", new double[] {0, 1, 1, 0}), DataView.BOOLEAN_VIEW);
            bool.setViewType(DataView.POLYLINE_VIEW);
            // Going to a polyline view and back must restore the boolean renderer rather than a
            // generic one.
            bool.setViewType(DataView.DEFAULT_VIEW);
            assertTrue(bool.getChart().getRenderer(0) instanceof BooleanChartRenderer);
        });
    }

    @Test
    void legendAndTimeScaleSwitchOnAndOff() throws Throwable {
        onEdt(() -> {
            DataView view = new DataView(data("DS"));
            Chart chart = view.getChart();
            for (String action : new String[] {"legend-show", "scale-time"}) {
                // Each action is supported only until it is performed, after which the view offers
                // the opposite action instead.
                assertTrue(view.supportsAction(action));
                view.actionPerformed(new ActionEvent(view, 0, action));
                assertFalse(view.supportsAction(action));
            }
            assertTrue(chart.isLegendVisible());
            assertTrue(chart.getXScale().getStepsDefinition() instanceof TimeStepsDefinition);
            view.actionPerformed(new ActionEvent(view, 0, "legend-hide"));
            view.actionPerformed(new ActionEvent(view, 0, "scale-normal"));
            assertFalse(chart.isLegendVisible());
            // scale-normal puts a DefaultStepsDefinition back on the x scale in place of the time
            // steps.
            assertTrue(chart.getXScale().getStepsDefinition() instanceof DefaultStepsDefinition);
        });
    }

    @Test
    void theTitleShowsTheNameAndTheLastUpdateWhenBuiltOffTheEventThread() throws Exception {
        // This test runs off the event thread, so the empty invokeAndWait waits until work already
        // queued there has run and set the update time and title. The expected title is the name,
        // two spaces, then the formatted last update time.
        DataView view = new DataView(data("DS"));
        view.setName("Named");
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(view.getLastUpdateTime() > 0);
        assertEquals("Named  " + view.getTimeFormat().format(view.getLastUpdateTime()), view.getTitle());
    }

    @Test
    void theExplorerHidesADataSetAndSwitchesViews() throws Throwable {
        onEdt(() -> {
            DataViewer viewer = new DataViewer();
            DVView one = view("One", 1);
            DVView two = view("Two", 1);
            viewer.addView(one);
            viewer.addView(two);
            viewer.setExplorerVisible(true);
            // The explorer's tree is the first JTree in the viewer once the explorer is visible.
            JTree tree = find(viewer, JTree.class);
            TreeNode root = (TreeNode) tree.getModel().getRoot();

            // Root child 1 is view Two, so selecting it makes Two the current view.
            tree.setSelectionPath(new TreePath(new Object[] {root, root.getChildAt(1)}));
            assertSame(two, viewer.getCurrentView());

            // Starts at view One's node, root child 0, and follows the first child twice to reach
            // the node whose check box controls the visibility of One's data set.
            TreeNode dataSetNode = root.getChildAt(0).getChildAt(0).getChildAt(0);
            // Asks the tree's editor for the node's check box, as a leaf at row 3, not selected
            // and not expanded; clicking it acts on the data set directly.
            JCheckBox box = (JCheckBox) tree.getCellEditor().getTreeCellEditorComponent(tree, dataSetNode, false, false, true, 3);
            DataView dataView = one.getDataView(0);
            assertTrue(box.isSelected());
            box.doClick();
            // Unchecking hides the data set, so its chart paints no red. Checking it again brings
            // the red line back.
            assertFalse(dataView.getDataSources()[0].getDataSet(0).isVisible());
            assertEquals(0, redIn(dataView));
            box.doClick();
            assertTrue(redIn(dataView) > 20);
        });
    }
}
