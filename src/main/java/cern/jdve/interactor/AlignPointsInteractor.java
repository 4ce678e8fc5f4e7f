/*
 * Moves the inner selected points of the edited dataset onto the straight line through the first
 * and last selected points. The same action object drives both the toolbar button and the popup
 * menu, so either one runs alignPoints. The toolbar button is built on the first request, and a
 * chart selection listener then keeps it enabled only while the interactor is active and more than
 * two points are selected. Deactivating disables the button, but reactivating leaves it to the
 * next selection event.
 */
package cern.jdve.interactor;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.utils.DataPoint;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Interactor responsible for aligning points of a dataset.
 */
public class AlignPointsInteractor extends EditInteractor
{
	/**
	 * Shared by the toolbar button and getPopupActions, so both trigger the same alignment.
	 */
	private final Action alignAction = new AlignAction();

	private JButton[] toolBarButtons;

	public AlignPointsInteractor()
	{
		super.setEnabled(false);
		super.setActive(false);
	}

	@Override
	public Component[] getToolBarComponents() {
		// Built once; getChart() must already be set at the first call because a selection
		// listener is registered on it.
		if(toolBarButtons == null) {
			toolBarButtons = new JButton[1];
			final JButton btnAlign = new JButton(alignAction);
			// Clearing the text leaves only the action's icon on the button.
			btnAlign.setText(null);
			getChart().addPointsSelectionListener(new PointsSelectionListener() {
				
				public void selectionChanged(PointsSelectionEvent evt) {
					// Three points is the minimum that alignPoints acts on, matching its own
					// length check.
					if (isActive() && evt.getSelection().length > 2) {
						btnAlign.setEnabled(true);
					}
					else {
						btnAlign.setEnabled(false);
					}
				}
			});
			
			toolBarButtons[0] = btnAlign;
		}
		return toolBarButtons;
	}

	public int getType()
	{
		return ALIGN_POINTS;
	}

	public Action[] getPopupActions()
	{
		return new Action[] {alignAction};
	}

	public void setActive(boolean active)
	{
		super.setActive(active);

		if(toolBarButtons != null) {
			// Only disabling happens here; the button is enabled again only by a later selection
			// event.
			if(!active) {
				toolBarButtons[0].setEnabled(active);
			}
		}
	}

	/**
	 * Aligns the inner selected points on the line through the first and the last selected points.
	 */
	private void alignPoints()
	{		
		DataSet dataSet = getEditedDataSet();
		int[] selection = getSelectedPoints();
		// At least 3 points are needed to align
		if (selection.length < 3) 
			return;
	
		DataPoint p1 = new DataPoint(dataSet, selection[0]);
		DataPoint p2 = new DataPoint(dataSet, selection[selection.length - 1]);
		// line formula : y = ax + b
		double factor = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
		// Worked example: points (0,1) and (2,5) give factor 2 and coef -1, so an inner point at
		// x=1 gets y = 2 - (-1) = 3.
		double coef = p1.getX() * factor - p1.getY();
		// Batch update: a single change notification after all points are set
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(true);
		}
		// The first and last selected points stay unchanged; inner points keep their X and only
		// get a new Y.
		for(int i = 1; i < selection.length - 1; i++) {
			double y = dataSet.getX(selection[i]) * factor - coef;
			dataSet.set(selection[i], dataSet.getX(selection[i]), y);
		}
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(false);
			((AbstractDataSet)dataSet).fireDataChanged(selection[0], selection[selection.length - 1]);
		}
	}

	/**
	 * Internal action for aligning points
	 */
	private class AlignAction extends AbstractAction
	{
		private static final long serialVersionUID = -3393821159399383014L;

		public AlignAction() {
			super("Align points", new ImageIcon(AlignPointsInteractor.class.getResource("alignPoints.gif")));
			putValue(SHORT_DESCRIPTION, "<html><center><b>Align points</b></center>" +
					"Usage:<br/>To align points - select them using left mouse button<br/>" +
					"and click this button.</html>");
		}

		public void actionPerformed(ActionEvent evt) {
			alignPoints();
		}
	}
}
