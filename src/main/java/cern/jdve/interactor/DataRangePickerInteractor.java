package cern.jdve.interactor;

import cern.jdve.ChartRenderer;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Selects points based on the horizontal and vertical range defined by the
 * selection rectangle drawn with the mouse with the mouse middle button.
 * Fires an event when the user releases the mouse middle button.
 */
public class DataRangePickerInteractor extends SelectedAreaInteractor {

	/**
	 * The cursor used when the interactor is in the selection mode, i.e. when
	 * the middle button is pressed.
	 */
	private final Cursor selectionCursor;

	/**
	 * Creates a new <code>DataRangePickerInteractor</code>.
	 */
	public DataRangePickerInteractor() {
		// Plus mouse drags, so the selection rectangle follows the mouse while the middle button
		// is held.
		super.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		// Create cursor
		selectionCursor = Toolkit.getDefaultToolkit().createCustomCursor(
				(new ImageIcon(ZoomInteractor.class.getResource("hand.gif"))).getImage(),
				new Point(14, 14), "ZoomIn");

		// Large pick distance so that picking finds a point even far from the mouse.
		setPickDistance(1000);
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.ChartInteractor#getType()
	 */
	public int getType() {
		return DATARANGE_PICKER;
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.interactor.MouseInteractor#processMouseEvent(java.awt.event.MouseEvent)
	 */
	public void processMouseEvent(MouseEvent evt) {
		// Each rectangle draw is paired with another on the same rectangle: the second erases the
		// first, so the press draws it, and the release erases it before processing.
		if (isStartSelectionEvent(evt)) {
			setCursor(selectionCursor);
			setInOperation(true);
			initRect(evt.getPoint());
			drawSelectionRect();
		} else if (isEndSelectionEvent(evt)) {
			drawSelectionRect();
			processSelection(evt);
			setCursor(null);
			setInOperation(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cern.jdve.interactor.SelectedAreaInteractor#processMouseMoutionEvent(java.awt.event.MouseEvent)
	 */
	public void processMouseMoutionEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation()) {
			drawSelectionRect();
			setSelectionRect(computeRect(evt.getPoint()));
			drawSelectionRect();
			evt.consume(); // We don't want other interactors to react on this
			// event
		}
	}

	/**
	 * Checks that the specified event is a start selection event.
	 * @param evt the event to check.
	 * @return <code>true</code> if message is a start rubber band event,
	 * <code>false</code> otherwise.
	 */
	private boolean isStartSelectionEvent(MouseEvent evt) {
		if (isActive() && evt.getID() == MouseEvent.MOUSE_PRESSED
				&& evt.getButton() == MouseEvent.BUTTON2
				&& evt.getModifiersEx() == getMaskForButton(MouseEvent.BUTTON2)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks that the specified event is an end selection event.
	 * @param evt the event to check.
	 * @return <code>true</code> if message is an end selection event,
	 * <code>false</code> otherwise.
	 */
	private boolean isEndSelectionEvent(MouseEvent evt) {
		// The release needs no active check, so a selection already started still ends if the
		// interactor is deactivated mid-drag.
		if (evt.getID() == MouseEvent.MOUSE_RELEASED && isInOperation()
				&& evt.getButton() == MouseEvent.BUTTON2) {
			return true;
		}
		return false;
	}

	/**
	 * Processes the selected points.
	 * @param evt the mouse event.
	 */
	private void processSelection(MouseEvent evt) {
		if (getFirstPoint() == null) {
			return; // We don't know where the selection had begun
		}

		// Translate the selection coordinates to chart data coordinates
		DoublePoint firstPoint = getCoordinateSystem().toData(getFirstPoint());
		DoublePoint lastPoint = getCoordinateSystem().toData(evt.getPoint());
		if (firstPoint == null || lastPoint == null) {
			return;
		}

		// Corners are ordered so the range test below works for any drag direction; the bounds are
		// inclusive.
		double x1 = Math.min(firstPoint.getX(), lastPoint.getX());
		double y1 = Math.min(firstPoint.getY(), lastPoint.getY());
		double x2 = Math.max(firstPoint.getX(), lastPoint.getX());
		double y2 = Math.max(firstPoint.getY(), lastPoint.getY());

		// Find the data points in the area
		ArrayList<DisplayPoint> points = new ArrayList<DisplayPoint>();
		for (int i = 0; i < getChart().getRenderersCount(); i++) {
			ChartRenderer renderer = getChart().getRenderer(i);
			DataSource datasources = renderer.getDataSource();
			for (int j = 0; j < datasources.getDataSetsCount(); j++) {
				// Only AbstractDataSet instances are searched; other data sets are skipped.
				if (!(datasources.getDataSet(j) instanceof AbstractDataSet)) {
					continue;
				}
				DataSet dataset = datasources.getDataSet(j);
				for (int k = 0; k < dataset.getDataCount(); k++) {
					double x = dataset.getX(k);
					double y = dataset.getY(k);
					if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
						points.add(new DisplayPoint(renderer, new DataPoint(
								dataset, k)));
					}
				}
			}
		}

		// An empty area fires no event and leaves the event unconsumed.
		if (points.isEmpty()) {
			return;
		}
		// Convert the selection collection to an array
		DisplayPoint[] selectedPoints = new DisplayPoint[points.size()];
		for (int i = 0; i < selectedPoints.length; i++) {
			selectedPoints[i] = points.get(i);
		}

		// Fire the chart interaction event
		fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null,
				selectedPoints));
		evt.consume(); // We don't want other interactors to react on this event
	}
}
