package cern.jdve.interactor;

import cern.jdve.PointsSelectionModel;
import cern.jdve.data.DataSet;
import cern.jdve.data.EditionHint;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.Arrays;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.IndexRange;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Interactor responsible for adding points to datasets.
 */
public class AddPointInteractor extends EditInteractor
{
	private JToggleButton[] toolBarButtons;
	private boolean roundXCoordinateToInt = false;

	public AddPointInteractor() {
		disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		super.setEnabled(false);
		super.setActive(false);
	}

	/**
	 * Returns true if fractional positions on the X axis will be rounded to the nearest integral value.
	 * The default value is <code>false</code>.
	 *
	 * @deprecated this property is no longer used.
	 *
	 * @return true if fractional values on the X axis will be rounded to the nearest integral value.
	 */
	@Deprecated
	public final boolean isRoundXCoordinateToInt()
	{
		return roundXCoordinateToInt;
	}

	/**
	 * Sets whether fractional values on the X axis will be rounded to the nearest integral value.
	 * The default value is <code>false</code>.
	 *
	 * @deprecated this property is no longer used.
	 *
	 * @param roundXCoordinateToInt true if fractional values on the X axis will be rounded to the nearest integral value.
	 */
	@Deprecated
	public final void setRoundXCoordinateToInt(boolean roundXCoordinateToInt)
	{
		this.roundXCoordinateToInt = roundXCoordinateToInt;
	}

	public Component[] getToolBarComponents()
	{
		if(toolBarButtons == null) {
			toolBarButtons = new JToggleButton[1];

			final JToggleButton btnAdd = new JToggleButton(new ImageIcon(AddPointInteractor.class.getResource("addPoint.gif")));
			btnAdd.setToolTipText("<html><center><b>Add point(s)</b></center>" + 
				"Usage:<br/>" + 
				"To add point(s) enable this button and click with left mouse<br/>" +  
				"button in the place where new point should be added.</html>");
			btnAdd.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent evt)
				{
					// The interactor is enabled only while the button is both selected and
					// enabled.
					setEnabled(btnAdd.isSelected() && btnAdd.isEnabled());
				}
			});

			toolBarButtons[0] = btnAdd;
		}
		return toolBarButtons;
	}
	
	public void processMouseEvent(java.awt.event.MouseEvent evt)
	{
		if(isAddPointEvent(evt)) {
			setInOperation(true);
			addPoint(evt);
			setInOperation(false);
		}
	}

	public void setActive(boolean active)
	{
		super.setActive(active);

		// Deactivation also disables the interactor and unselects the button, so it cannot stay
		// armed while inactive.
		if(!active) {
			super.setEnabled(active);
		}

		if(toolBarButtons != null) {
			toolBarButtons[0].setEnabled(active);
			if(!active) {
				toolBarButtons[0].setSelected(false);
			}
		}
	}
	
	public int getType()
	{
		return ADD_POINTS;
	}

	private boolean isAddPointEvent(java.awt.event.MouseEvent evt)
	{
		// Only a left-button press counts, and none while an add is still running, so one click
		// adds at most one point.
		if(evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1 && !isInOperation() && isEnabled()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks, whether new point can be added at this position on the dataset.
	 * @param dataSet dataSet in which the point will be added.
	 * @param index index of the neighbour point.
	 * @param before true if the point will be added before the neighbour point.
	 * @return true if the new point can be added, false otherwise.
	 */
	private boolean canAdd(DataSet dataSet, int index, boolean before)
	{
		EditionHint editionHint = dataSet.getEditionHint();
		if(editionHint == null) {
			return true;
		}
		
		if(before && editionHint.canAddBefore(dataSet, index)) {
			return true;
		}
		
		if(!before && editionHint.canAddAfter(dataSet, index)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Return the target point (data coordinates) to go the dataset from the input data point taking in account the editionHint.
	 * @param dataSet the dataSet
	 * @param p A data point (mouse clicked point by user)
	 * @return target point coordinate given the dataSet editionHint
	 */
	private DoublePoint getTargetPoint(DataSet dataSet, DoublePoint p)
	{
		EditionHint editionHint = dataSet.getEditionHint();
		if(editionHint == null) {
			return p;
		}

		return editionHint.applyTransformation(dataSet, p.getX(), p.getY());
	}
	
	private void addPoint(java.awt.event.MouseEvent evt)
	{
		DoublePoint p = getCoordinateSystem().toData(evt.getPoint());

		DataSet editedDataSet = getEditedDataSet();
		
		p = getTargetPoint(editedDataSet, p);
		
		// A null result means a point already sits at exactly this X, so nothing is added rather
		// than creating a duplicate abscissa.
		int[] indices = getNeighboursIndices(p.getX());
		if(indices == null) {
			return;
		}
		
		int newPointIndex = -1;
		boolean insert = true;
		// Both -1 means no point is visible in the current data window; the new point is forced to
		// (0, 0) and appended.
		if(indices[0] == -1 && indices[1] == -1) {
			if(canAdd(editedDataSet, 0, true)) {
				p.set(0, 0);
				newPointIndex = editedDataSet.getDataCount();
				insert = false;
			}
			else {
				return;
			}
		}
		else if(indices[0] == -1) {
			if(canAdd(editedDataSet, 0, true)) {
				p.set(p.getX(), findNearestValue(editedDataSet, indices[0], indices[1]));
				newPointIndex = 0;
				insert = true;
			}
			else {
				return;
			}
		}
		else if(indices[1] == -1) {
			if(canAdd(editedDataSet, editedDataSet.getDataCount() - 1, false)) {
				p.set(p.getX(), findNearestValue(editedDataSet, indices[0], indices[1]));
				newPointIndex = indices[0] + 1;
				insert = false;
			}
			else {
				return;
			}
		}
		else {
			// Between two neighbours both must allow the insertion, the left one "after" and the
			// right one "before".
			if(canAdd(editedDataSet, indices[0], false) && canAdd(editedDataSet, indices[1], true)) {			
				DataPoint p1 = new DataPoint(editedDataSet, indices[0]);
				DataPoint p2 = new DataPoint(editedDataSet, indices[1]);
	
				double y = 0;
				if(!Double.isNaN(p1.getY()) && !Double.isNaN(p2.getY())) {
					// linear interpolation between left and right neighbours :
					double factor = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
					y = p.getX() * factor - p1.getX() * factor + p1.getY();
				}			
				else {
					// do not apply interpolation because neighbours ordinate values are not defined :
					y = findNearestValue(editedDataSet, indices[0], indices[1]);
				}
				// The interpolated Y is snapped to the Y scale steps so the new point lands on a
				// step value.
				p.set(p.getX(), getChart().getYScale().getStepsDefinition().round(y));
				// Inserting at the right neighbour's index shifts that neighbour and all later
				// points up by one.
				newPointIndex = indices[1];
				insert = true;
			}
			else {
				return;
			}
		}
	
		if(insert) {
			editedDataSet.add(newPointIndex, p.getX(), p.getY());
		}
		else {
			editedDataSet.add(p.getX(), p.getY());
		}

		// Selection indices must be shifted before the display point is built, since the insertion
		// moved every later index.
		updateSelectedPointsIndices(editedDataSet, newPointIndex);
		
		DisplayPoint newPoint = getEditedRenderer().getDisplayPoint(new DataPoint(editedDataSet, newPointIndex));
		
		fireChartInteractionEvent(new ChartInteractionEvent(this, evt, null, new DisplayPoint[]{newPoint}));
	}

	/**
	 * Finds the ordinate value (from the left or the right neighbour point of first) to apply on the new point.
	 * @param ds
	 * @param first
	 * @param second
	 */
	private static double findNearestValue(DataSet ds, int first, int second) {
		if(first == -1) {
			double y = findNearestValueOnTheRight(ds, second);
			if(!Double.isNaN(y)) {
				return y;
			}
			return 0;
		}
		if(second == -1) {
			double y = findNearestValueOnTheLeft(ds, first);
			if(!Double.isNaN(y)) {
				return y;
			}
			return 0;
		}
		// With both neighbours undefined, the search starts one index left of first, then goes
		// rightwards from there; 0 is the last fallback.
		if(Double.isNaN(ds.getY(first)) && Double.isNaN(ds.getY(second))) {
			double y = findNearestValueOnTheLeft(ds, first - 1);
			if(!Double.isNaN(y)) {
				return y;
			}
			y = findNearestValueOnTheRight(ds, first - 1);
			if(!Double.isNaN(y)) {
				return y;
			}
			return 0;
		}
		if(Double.isNaN(ds.getY(first))) {
			return ds.getY(second);
		}
		return ds.getY(first);
	}

	/**
	 * Finds the ordinate value (from the left) to apply on the new point.
	 * @param ds
	 * @param index
	 */
	private static double findNearestValueOnTheLeft(DataSet ds, int index) {
		double y = 0;
		// Walks leftwards from index inclusive; a negative index skips the loop and yields NaN.
		for(int i = index; i >= 0; i--) {
			y = ds.getY(i);
			if(!Double.isNaN(y)) {
				return y;
			}
		}
		return Double.NaN;
	}

	/**
	 * Finds the ordinate value (from the right) to apply on the new point.
	 * @param ds
	 * @param index
	 */
	private static double findNearestValueOnTheRight(DataSet ds, int index) {
		double y = 0;
		for(int i = index; i < ds.getDataCount(); i++) {
			y = ds.getY(i);
			if(!Double.isNaN(y)) {
				return y;
			}
		}
		return Double.NaN;
	}

	/**
	 * Refreshes the indices of the selected points after adding the new point.
	 * @param dataSet the dataSet to which the new point was added.
	 * @param newPointIndex the index of this point after it was added to the dataSet.
	 */
	private void updateSelectedPointsIndices(DataSet dataSet, int newPointIndex) {
		PointsSelectionModel selectionModel = getChart().getPointsSelectionModel(dataSet);
		// Mode 1 is handled by selecting only the new point; any other mode keeps the old
		// selection, shifted, plus the new point.
		if(selectionModel.getSelectionMode() != 1) {
			int[] selection = selectionModel.getSelection();
			for(int i = 0; i < selection.length; i++) {
				// Indices at or beyond the insertion point moved up by one in the dataset, so they
				// are moved here too.
				if(selection[i] >= newPointIndex) {
					selection[i]++;
				}
			}
			Set<Integer> newSelection = Arrays.toSet(selection);
			newSelection.add(newPointIndex);
			selectionModel.setSelection(Arrays.toSimpleArray(newSelection));
		}
		else {
			selectionModel.setSelection(newPointIndex, newPointIndex);
		}
	}
	
	/**
	 * Returns indices of the points whose X coordinates are closest to the X coordinate of the specified mouse position.
	 * These indices can be used to interpolate an ordinate value of the specified X coordinate.
	 * If the specified mouse position is further than the neighbours of the dataset then -1 is returned for the corresponding index.
	 * @param mouseX X coordinate of the mouse position in data space.
	 * @return an array with two indices. The first one identifies the point with X coordinate close to but less than the specified X coordinate
	 * and the second one identifies the point with X coordinate close to but greater than the specified X coordinate.
	 */
	private int[] getNeighboursIndices(double mouseX)
	{
		int[] indices = new int[] {-1, -1};
		DataSet editedDataSet = getEditedDataSet();
		// Only points inside the visible data window are searched, so neighbours are the visible
		// ones, not necessarily the dataset's.
		IndexRange range = editedDataSet.getIndexWindow(getCoordinateSystem().getVisibleDataWindow(null), true, null).getXRange();
		if(!range.isDefined()) {
			return indices;
		}
		
		double x;
		// Assumes X ascends over the range: the scan stops at the first X greater than mouseX and
		// keeps the last smaller one.
		for(int i = range.getMin(); i <= range.getMax(); i++) {
			x = editedDataSet.getX(i);
			if(x > mouseX) {
				indices[1] = i;
				break;
			}
			if(x < mouseX) {
				indices[0] = i;
			}
			else if(x == mouseX) {
				return null;
			}
		} 
		
		return indices;
	}
}
