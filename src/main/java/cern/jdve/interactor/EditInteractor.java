package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.DefaultChartDataPicker;
import cern.jdve.PointsSelectionModel;
import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.IndexRange;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A base class for interactors which allow for editing points.
 */
public abstract class EditInteractor extends SelectedAreaInteractor {
	/**
	 * Orders display points by data-set index only, ascending or descending. The subtraction
	 * cannot overflow because indexes are non-negative ints.
	 */
	protected static class DisplayPointsComparator implements Comparator<DisplayPoint> {
		private boolean ascending = true;
		public DisplayPointsComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		@Override
		public int compare(DisplayPoint o1, DisplayPoint o2) {
			int diff = o1.getIndex() - o2.getIndex();
			if (!ascending) {
				diff = -diff;
			}
			return diff;
		}
	}

	private boolean selectingPoints;
	private DataWindow dataWindow;

	/**
	 * Mouse, motion and key events are all needed: presses and releases drive selection, drags
	 * resize the rectangle, and Ctrl+A selects all.
	 */
	public EditInteractor() {
		super.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}
	
	@Override
	public boolean isHandling(int x, int y) {
		// we must allow propagation of Mouse Motion event performed over chart for already moved points
		// we must do so in order to lock interactions with other chart elements).
		if (isInOperation() || isSelectingPoints()) {
			return true;
		} else if (isEnabled()) {
			Rectangle r = getChart().getArea().getPlotRect();
			// A null plot rectangle means no layout yet, so nothing is handled.
			return r != null ? r.contains(x, y) : false;
		} else {
			return false;
		}
	}
	
	/** 
	 * Configures mouse events.
	 * {@link MouseEvent#MOUSE_PRESSED} and {@link MouseEvent#MOUSE_RELEASED} events are handled.
	 * @see SelectedAreaInteractor#processMouseMoutionEvent(MouseEvent) 
	 * @see SelectedAreaInteractor#processKeyEvent(KeyEvent)
	 * @see ChartInteractor#processMouseEvent(MouseEvent)
	 */
	@Override
	public void processMouseEvent(MouseEvent evt) {
		// The single-point test runs first, so a press on an editable point never starts a
		// rectangle. A press elsewhere with the same buttons falls through to start one.
		if (isSinglePointSelectionEvent(evt)) {
			selectDeselectOnePoint(evt);
		} else if (isStartSelectionEvent(evt)) {
			initRect(evt.getPoint());
			// if there is some point under cursor then we must (de)select it
			selectDeselectOnePoint(evt);
			setSelectingPoints(true);
		} else if (isStopSelectionEvent(evt)) {
			// The rectangle is drawn twice, once here and once in the drag handler, so this call
			// removes the last one drawn. A zero width means a click without a drag, so no area
			// selection happens.
			drawSelectionRect();
			if (getSelectionRect().width > 0) {
				selectDeselectSetOfPoints(evt);
			}
			setSelectingPoints(false);
		} else if (isShowPopupEvent(evt)) {
			showPopup(evt);
		}
	}

	
	/**
	 * Updates the selection rectangle while dragging and calls {@link MouseEvent#consume()}
	 * in order to prevent further handling outside of this interactor.
	 * @see SelectedAreaInteractor#processMouseMoutionEvent(MouseEvent)
	 */
	@Override
	public void processMouseMoutionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isSelectingPoints()) {
			// The old rectangle is drawn again to erase it, then the new one is drawn. Both calls
			// are needed to keep the screen consistent.
			drawSelectionRect();
			setSelectionRect(computeRect(evt.getPoint()));
			drawSelectionRect();
			// consume all mouse events once user starts dragging cursor (we don't want to trigger Mouse 
			// Motion event on data area).
			evt.consume();
		}
	}
	/**
	 * Selects all visible editable points when Ctrl+A is pressed.
	 * @param evt the key event
	 * @see SelectedAreaInteractor#processKeyEvent(KeyEvent)
	 */
	@Override
	public void processKeyEvent(KeyEvent evt) {
		if (evt.getID() == KeyEvent.KEY_PRESSED && evt.getKeyCode() == KeyEvent.VK_A && isActive()) {
			int onmask = KeyEvent.CTRL_DOWN_MASK;
			int offmask = KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK;
			// Only Ctrl may be held with A: Shift or Alt together with Ctrl does not select all.
			// The event is still passed to the superclass either way.
			if ((evt.getModifiersEx() & (onmask | offmask)) == onmask) {
				selectAllPoints();
			}
		}
		super.processKeyEvent(evt);
	}
	/**
	 * Not supported.
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public int getType() {
		throw new UnsupportedOperationException();
	}
	
	protected DisplayPoint[] getSelectedDisplayPoints() {
		return getChart().getEditionManager().getSelectedDisplayPoints();
	}
	
	protected int getSelectedPointsCount() {
		return getChart().getEditionManager().getSelectedPointsCount();
	}
	
	protected PointsSelectionModel getEditedPointsSelectionModel() {
		return getChart().getEditionManager().getEditedPointsSelectionModel();
	}
	
	/**
	 * Returns selected points.
	 * Assumes currently edited {@link DataSet}.
	 * @return an array of point indexes
	 */
	protected int[] getSelectedPoints() {
		return getChart().getEditionManager().getSelectedPoints();
	}
	
	/**
	 * Checks if a virtual point is selected.
	 * @param chart the {@link Chart}
	 * @param point the point to check
	 * @return {@code true} if the point is selected
	 */
	public static boolean isSelected(Chart chart, DisplayPoint point) {
		// Asks the chart's selection model for the point's own data set, not necessarily the
		// edited one.
		return chart.getPointsSelectionModel(point.getDataSet()).isSelectedIndex(point.getIndex());
	}
	
	protected DataSet getEditedDataSet() {
		return getChart().getEditionManager().getEditedDataSet();
	}
	
	protected ScatterChartRenderer getEditedRenderer() {
		return getChart().getEditionManager().getEditedRenderer();
	}

	private void showPopup(MouseEvent evt) {		
		JPopupMenu popup = new JPopupMenu();
		// Separators are not counted, so a menu made only of separators is never shown.
		boolean empty = true;
		// collect actions from interactors
		for (ChartInteractor i : getChart().getInteractors()) {
			Action a[] = i.getPopupActions();
			if (a != null && a.length > 0) {
				// if there is any group of actions not empty then we won't show empty menu
				for (int j = 0; j < a.length; j++) {
					if (a[j] != null) {
						popup.add(a[j]);
						empty = false;
					} else {
						popup.addSeparator();
					}
				}
			}
		}
		if (!empty) {
			popup.show((Component)evt.getSource(), evt.getX(), evt.getY());
		}
	}
	
	/**
	 * Checks whether a right mouse button release event occur over a selected point.
	 * @param evt the mouse event
	 * @return {@code true} if the event shows the popup menu, {@code false} otherwise
	 */
	private boolean isShowPopupEvent(MouseEvent evt) {
		int[] selection = null;
		if (evt.getID() == MouseEvent.MOUSE_RELEASED && evt.getButton() == MouseEvent.BUTTON3 
				&& (selection = getSelectedPoints()).length > 0) {
			DisplayPoint point = findEditablePoint(evt.getPoint());
			if (point != null && Arrays.binarySearch(selection, point.getIndex()) >= 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether a left mouse button press event occur over an editable point.
	 * @param evt the mouse event
	 * @return {@code true} if the event selects or deselects one point
	 * @see #selectDeselectOnePoint(MouseEvent)
	 */
	private boolean isSinglePointSelectionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1 
				&& (evt.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK || evt.getModifiersEx() == (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK))) {
			if (findEditablePoint(evt.getPoint()) != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether a left mouse button press starts the rectangle selection.
	 * @param evt the {@link MouseEvent}
	 * @return {@code true} if the selection started
	 */
	private boolean isStartSelectionEvent(MouseEvent evt) {
		if (isEnabled() && evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1 
				&& (evt.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK || evt.getModifiersEx() == (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.CTRL_DOWN_MASK))) {
			return true;
		}
		return false;
	}
	
	private boolean isStopSelectionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_RELEASED && evt.getButton() == MouseEvent.BUTTON1 && isSelectingPoints()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Ctrl toggles one point. A plain click replaces the selection with that point. A plain click
	 * on no point clears the selection. Returns whether anything changed.
	 */
	private boolean selectDeselectOnePoint(MouseEvent evt) {
		DisplayPoint point = findEditablePoint(evt.getPoint());
		boolean actionPerformed = false;
		if (point != null) {
			PointsSelectionModel selectionModel = getChart().getPointsSelectionModel(point.getDataSet());
			if (evt.isControlDown()) {
				if (selectionModel.isSelectedIndex(point.getIndex())) {
					selectionModel.removeSelection(point.getIndex(), point.getIndex());
				} else {
					selectionModel.addSelection(point.getIndex(), point.getIndex());
				}
			} else {
				selectionModel.setSelection(point.getIndex(), point.getIndex());
			}
			actionPerformed = true;
		} else if (!evt.isControlDown()) {
			actionPerformed = getEditedPointsSelectionModel().clearSelection();
		}
		return actionPerformed;
	}
	
	private void selectDeselectSetOfPoints(MouseEvent evt) {
		// The rectangle is turned into data coordinates. An undefined window, such as one from a
		// degenerate rectangle, selects nothing.
		DataWindow dataWnd = getCoordinateSystem().toData(super.getSelectionRect());
		if (!dataWnd.isDefined()) {
			return;
		}
		DataSet editedDataSet = getEditedDataSet();
		PointsSelectionModel selectionModel = getChart().getPointsSelectionModel(editedDataSet);
		
		// The index window narrows the candidates by x. Each candidate is still tested against the
		// full data window, so y is checked as well.
		IndexRange indexRange = editedDataSet.getIndexWindow(dataWnd, false, null).getXRange();
		if (!indexRange.isDefined()) {
			return;
		}
		List<Integer> toBeSelected = new ArrayList<>();
		List<Integer> toBeUnselected = new ArrayList<>();
		for (int i = indexRange.getMin(); i <= indexRange.getMax(); i++) {
			// check date window first (speed-up)
			if (dataWnd.contains(editedDataSet.getX(i), editedDataSet.getY(i)) && isEditable(editedDataSet, i)) {
				// if control down then remove from selection deselected points
				if (evt.isControlDown() && selectionModel.isSelectedIndex(i)) {
					toBeUnselected.add(i);
				} else {
					toBeSelected.add(i);
				}
			}
		}
		
		// Without Ctrl, the rectangle contents replace the old selection, even when the list is
		// empty.
		if (evt.isControlDown()) {
			// update selection
			selectionModel.addSelection(cern.jdve.utils.Arrays.toSimpleArray(toBeSelected));
			selectionModel.removeSelection(cern.jdve.utils.Arrays.toSimpleArray(toBeUnselected));
		} else {
			selectionModel.setSelection(cern.jdve.utils.Arrays.toSimpleArray(toBeSelected));
		}
	}
	
	private boolean isSelectingPoints() {
		return selectingPoints;
	}
	
	private void setSelectingPoints(boolean selectingPoints) {
		this.selectingPoints = selectingPoints;
	}
	
	private void selectAllPoints() {
		// Only the visible window is used, so points scrolled out of view are not selected. If no
		// index range is defined, the selection is cleared.
		DataWindow dataWnd = getCoordinateSystem().getVisibleDataWindow(null);
		if (!dataWnd.isDefined()) {
			return;
		}
		DataSet editedDataSet = getEditedDataSet();
		
		IndexRange indexRange = editedDataSet.getIndexWindow(dataWnd, false, null).getXRange();
		Set<Integer> selectedPointsSet = new TreeSet<Integer>();
		if (indexRange.isDefined()) {
			for (int i = indexRange.getMin(); i <= indexRange.getMax(); i++) {
				// check date window first (speed-up)
				if (dataWnd.contains(editedDataSet.getX(i), editedDataSet.getY(i)) && isEditable(editedDataSet, i)) {
					selectedPointsSet.add(i);
				}
			}
		}
		// update selection
		PointsSelectionModel selectionModel = getEditedPointsSelectionModel();
		selectionModel.setSelection(cern.jdve.utils.Arrays.toSimpleArray(selectedPointsSet));
	}
	
	/**
	 * Checks for selection of any data point.
	 * The point must be editable and in visible data window else {@code null} will be returned.
	 * @param p the location
	 * @return virtual point or {@code null} if no point was found
	 */
	protected DisplayPoint findEditablePoint(Point p) {
		// The cached window object is passed back in for reuse on every pick.
		dataWindow = getCoordinateSystem().getVisibleDataWindow(dataWindow);
		if (!dataWindow.isDefined()) {
			return null;
		}
		DataSet dataSet = getEditedDataSet();
		if (dataSet == null) {
			return null;
		}
		// retrieve indexes only from visible data window
		IndexRange xRange = dataSet.getIndexWindow(dataWindow, true, null).getXRange();
		if (!xRange.isDefined()) {
			return null;
		}
		ChartRenderer renderer = getEditedRenderer();
		DisplayPoint displayPoint = renderer.getDisplayPoint(new DefaultChartDataPicker(p.x, p.y, getPickDistance(), dataSet));
		// The picker can return a point from another data set, so only a point of the edited set
		// that is also editable is accepted.
		if (displayPoint != null && displayPoint.getDataSet() == dataSet && isEditable(dataSet, displayPoint.getIndex())) {
			return displayPoint;
		} else {
			return null;
		}
	}

	/**
	 * A point counts as editable when it can be changed or deleted. With no hint, every point is
	 * editable.
	 */
	public static boolean isEditable(DataSet dataSet, int index) {
		EditionHint eh = dataSet.getEditionHint();
		if (eh!=null) {
			if (!eh.canChange(dataSet, index) && !eh.canDelete(dataSet, index)) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isRemovable(DataSet dataSet, int pointIndex) {
		EditionHint eh = dataSet.getEditionHint();
		if (eh != null) {
			return eh.canDelete(dataSet, pointIndex);
		} else {
			return true;
		}
	}

	/**
	 * Registers an points selection listener to the chart.
	 * @param chart the {@link Chart} to add listener to
	 * @param listener the listener to add
	 * @deprecated Use {@link Chart#addPointsSelectionListener(PointsSelectionListener)} instead. 
	 */
	@Deprecated
	public static void addSelectionListener(Chart chart, PointsSelectionListener listener) {
		chart.addPointsSelectionListener(listener);
	}

	/**
	 * Unregisters an points selection listener from the chart.
	 * @param chart the {@link Chart} to remove listener from
	 * @param listener the listener to remove
	 * @deprecated Use {@link Chart#removePointsSelectionListener(PointsSelectionListener)} instead. 
	 */
	@Deprecated
	public static void removeSelectionListener(Chart chart, PointsSelectionListener listener) {
		chart.removePointsSelectionListener(listener);
	}
}
