package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.IndexRange;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract strategy base class that is bounded by vertical cursors.
 * @see cern.jdve.interactor.CursorInteractor
 */
public abstract class CursorsBoundedChangePointsStrategy extends
		ChangePointsStrategy {
	/**
	 * The left cursor.
	 */
	private final CursorInteractor leftCursor;

	/**
	 * The right cursor.
	 */
	private final CursorInteractor rightCursor;

	/**
	 * Cached unselected points for paint finishing.
	 */
	private DisplayPoint[] unselectedPoints;

	/**
	 * Cached selected points for paint finishing.
	 */
	private DisplayPoint[] selectedPoints;

	/**
	 * Creates a new <code>CursorsBoundedChangePointsStrategy</code>.
	 * @param interactor the interactor.
	 */
	public CursorsBoundedChangePointsStrategy(ChangePointInteractor interactor) {
		// Both cursors show the X/Y of the nearest data point, because the moved range is taken
		// from those points' X values and not from the raw cursor positions.
		super(interactor);
		leftCursor = new CursorInteractor(true);
		leftCursor
				.setCursorValueDisplayMode(CursorInteractor.CursorValueDisplayMode.DATA_POINT_XY);
		leftCursor.setPointerSize(12);
		leftCursor.setValueLabelVisible(true);
		rightCursor = new CursorInteractor(true);
		rightCursor
				.setCursorValueDisplayMode(CursorInteractor.CursorValueDisplayMode.DATA_POINT_XY);
		rightCursor.setPointerSize(12);
		rightCursor.setValueLabelVisible(true);
	}

	/**
	 * Gets the style for cursor rendering.
	 * @return the style.
	 */
	public final Style getCursorsStyle() {
		return leftCursor.getStyle();
	}

	/**
	 * Sets the style to use for cursor rendering.
	 * @param cursorsStyle the style.
	 */
	public final void setCursorsStyle(Style cursorsStyle) {
		// The two cursors always share one style, so the getter reads it from the left cursor
		// alone.
		AssertUtils.notNull("cursors style", cursorsStyle);
		leftCursor.setStyle(cursorsStyle);
		rightCursor.setStyle(cursorsStyle);
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.interactor.ChangePointsStrategy#chartConnected()
	 */
	protected void chartConnected() {
		super.chartConnected();
		chart.addPointsSelectionListener(new PointsSelectionListener() {
			public void selectionChanged(PointsSelectionEvent evt) {
				// Only a non-empty selection refreshes the cache, so clearing the selection leaves
				// the last cached unselected points in place.
				if (isActive() && evt.getSelection().length > 0) {
					saveMovedPoints();
				}
			}
		});
	}

	/**
	 * Activates the strategy. This method activates or deactivates cursors.
	 * @param active if set to <code>true</code> the strategy is active.
	 */
	public void setActive(boolean active) {
		super.setActive(active);
		enableCursors(active);
	}

	/**
	 * Enables or disables cursors on the chart.
	 * @param enable if set to <code>true</code> the cursors are enabled.
	 */
	private void enableCursors(boolean enable) {
		// Before a chart is connected there is nothing to add the cursors to; the next call after
		// connection does the work.
		if (chart == null) {
			return;
		}

		if (enable) {
			/** Do not enable again if already enabled. */
			ChartInteractor[] interactors = chart.getInteractors();
			for (int i = 0; i < interactors.length; i++) {
				// The left cursor's presence stands for both cursors, since they are always added
				// and removed together.
				if (interactors[i] == leftCursor) {
					return;
				}
			}

			/** Calculate the initial values. */
			DataRange range = chart.getXAxis().getVisibleRange();
			// The cursors start at one third and two thirds of the visible X range, e.g. range
			// 0..30 puts them at 10 and 20.
			leftCursor.setValue(range.getMin() + range.getLength() / 3);
			rightCursor.setValue(range.getMin() + range.getLength() / 3 * 2);

			/** Add the interactors. */
			chart.addInteractor(leftCursor);
			chart.addInteractor(rightCursor);
		} else {
			/** Remove the interactors. */
			chart.removeInteractor(leftCursor);
			chart.removeInteractor(rightCursor);
		}

		/** And finally force the render. */
		chart.revalidate();
		chart.repaintChart(true);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cern.jdve.interactor.ChangePointsStrategy#processMouseEvent(java.awt.
	 * event.MouseEvent)
	 */
	public void processMouseEvent(MouseEvent evt) {
		super.processMouseEvent(evt);
		// While a drag is running the cache is rebuilt on every event, so the unselected points
		// follow the current cursor range; the stop event drops the cache.
		if (interactor.isInOperation()) {
			saveMovedPoints();
		} else if (interactor.isStopChangePointsEvent(evt)) {
			releaseMovedPoints();
		}
	}

	/**
	 * Moves the selected points by the specified distance.
	 * @param selectedPoints the selected points.
	 * @param xDelta the horizontal drag distance.
	 * @param yDelta the vertical drag distance.
	 */
	public void movePoints(DisplayPoint[] selectedPoints, double xDelta,
			double yDelta) {
		// This uses the unselected points cached by the last refresh; if none has run yet, a null
		// array goes to the subclass and to the drag pane.
		DataSet editedDataSet = chart.getEditionManager().getEditedDataSet();
		DataRange cursorsRange = getCursorsRange();

		movePointsImpl(xDelta, yDelta, selectedPoints, unselectedPoints,
				cursorsRange, editedDataSet, chart.getCoordinateSystem());

		interactor.dragPane.addUnselectedPoints(unselectedPoints);
	}

	/**
	 * Moves the points within the cursors range.
	 * @param xDelta the horizontal drag distance.
	 * @param yDelta the vertical drag distance.
	 * @param selectedPoints the selected points to transform.
	 * @param unselectedPoints the unselected points if needed by calculation.
	 * @param cursorsRange the points range to affect.
	 * @param editedDataSet the edited data set.
	 * @param coordinateSystem the coordinate system.
	 */
	protected abstract void movePointsImpl(double xDelta, double yDelta,
			DisplayPoint[] selectedPoints, DisplayPoint[] unselectedPoints,
			DataRange cursorsRange, DataSet editedDataSet,
			CoordinateSystem coordinateSystem);

	/**
	 * Defines unselected points if further needed.
	 */
	private void saveMovedPoints() {
		// Collects every editable, unselected point whose X lies between the two cursors, as
		// display points of the edited renderer.
		selectedPoints = interactor.getSelectedDisplayPoints();
		DataSet editedDataSet = chart.getEditionManager().getEditedDataSet();
		ChartRenderer editedRenderer = chart.getEditionManager()
				.getEditedRenderer();
		DataRange cursorsRange = getCursorsRange();
		List unselectedPointsList = new ArrayList();

		/** Find unselected points if needed. */
		IndexRange indexRange = editedDataSet.getIndexWindow(new DataWindow(
				cursorsRange, new DataRange(Double.MIN_VALUE, Double.MAX_VALUE)),
				false, null).getXRange();
		// Both index bounds are inclusive.
		for (int i = indexRange.getMin(); i <= indexRange.getMax(); i++) {
			if (!isPointSelected(i, selectedPoints)
					&& EditInteractor.isEditable(editedDataSet, i)) {
				DataPoint p = new DataPoint(editedDataSet, i);
				unselectedPointsList.add(editedRenderer.getDisplayPoint(p));
			}
		}

		unselectedPoints = (DisplayPoint[]) unselectedPointsList
				.toArray(new DisplayPoint[unselectedPointsList.size()]);
	}

	private void releaseMovedPoints() {
		selectedPoints = null;
		unselectedPoints = null;
	}

	/**
	 * Finds if point with the specified index is in the array of displayed
	 * points.
	 * @param index the point index.
	 * @param selectedPoints the array of selected points.
	 * @return <code>true</code> if the index found in selected points.
	 */
	private boolean isPointSelected(int index, DisplayPoint[] selectedPoints) {
		// Linear scan, so the caller's loop is O(range size × selection size).
		for (int i = 0; i < selectedPoints.length; i++) {
			if (selectedPoints[i].getIndex() == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calculates cursors range for X axis.
	 * @return the data range.
	 */
	private DataRange getCursorsRange() {
		// The bounds come from the data points closest to each cursor, and min/max ordering makes
		// the result valid even after the user drags the cursors past each other.
		DataRange range = new DataRange();
		DisplayPoint p1 = leftCursor.getClosestPoint();
		DisplayPoint p2 = rightCursor.getClosestPoint();
		range.setMin((p1.getX() < p2.getX()) ? p1.getX() : p2.getX());
		range.setMax((p1.getX() > p2.getX()) ? p1.getX() : p2.getX());
		return range;
	}
}
