package cern.jdve.interactor;

import cern.jdve.PointsSelectionModel;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Interactor which flattens the selected points to a value entered by the user.
 */
public class FlattenPointsInteractor extends EditInteractor {
	private class FlattenAction extends AbstractAction {
		private static final long serialVersionUID = -3393821159399383014L;
		
		public FlattenAction() {
			super("Flatten points", new ImageIcon(FlattenPointsInteractor.class.getResource("flat.gif")));
			super.putValue(Action.SHORT_DESCRIPTION, "<html><center><b>Flatten points</b></center>Usage:<br/>To flatten points - select them using left mouse button<br/>and click this button.</html>");
		}

		public void actionPerformed(ActionEvent e) {
			if (getSelectedPointsCount() < 1) {
				return;
			}
			// ask for a new value, prompt with 0
			String value = JOptionPane.showInputDialog(null, "New value", 0);
			if (value == null) {
				return;
			}
			// try to parse input
			try {
				flattenPoints(Double.parseDouble(value));
			} catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "The specified value is incorrect!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private final Action flattenAction = new FlattenAction();
	private JButton[] toolBarButtons;
	
	public FlattenPointsInteractor() {
		// do not allow keypad operation, this interactor can be used only
		// by Flatten button
		super.setEnabled(false);
		super.setActive(false);
	}

	public Component[] getToolBarComponents() {
		if (toolBarButtons == null) {
			toolBarButtons = new JButton[1];
			final JButton btnFlatten = new JButton(flattenAction);
			btnFlatten.setText(null);
			// update the state of the button as selection changes
			getChart().addPointsSelectionListener(new PointsSelectionListener() {
				public void selectionChanged(PointsSelectionEvent evt) {
					if (isActive() && evt.getSelection().length >= 1) {
						btnFlatten.setEnabled(true);
					} else {
						btnFlatten.setEnabled(false);
					}
				}
			});
			toolBarButtons[0] = btnFlatten;
		}
		return toolBarButtons;
	}
	
	public int getType() {
		return FLATTEN_POINTS;
	}
	
	public Action[] getPopupActions() {
		return new Action[] { flattenAction };
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// Deactivating disables the button. Activating waits for a selection event to re-enable
		// it.
		if (toolBarButtons != null && !active) {
			toolBarButtons[0].setEnabled(active);
		}
	}
	
	/**
	 * Sets the first and the last selected points to the given value and removes the points in between.
	 * @param value the new y value
	 */
	protected void flattenPoints(double value) {
		DataSet dataSet = getEditedDataSet();
		// Flattening uses the first and last entries of the selection, so gaps inside the
		// selection are ignored. Every point between them is removed.
		PointsSelectionModel selectionModel = getPointsSelectionModel(getChart(), dataSet);
		if (selectionModel == null) {
			return;
		}
		int[] selection = selectionModel.getSelection();
		if (selection.length == 0) {
			return;
		}
		int firstIndex = selection[0];
		int lastIndex = selection[selection.length - 1];
		// several points change at once: one change event, so that one undo takes them back
		boolean adjusting = selection.length > 1 && dataSet instanceof AbstractDataSet;
		if (adjusting) {
			((AbstractDataSet)dataSet).setAdjusting(true);
		}
		// modify first point
		dataSet.set(firstIndex, dataSet.getX(firstIndex), value);
		if (selection.length == 1) {
			// we are done here
			return;
		}
		// modify last
		dataSet.set(lastIndex, dataSet.getX(lastIndex), value);
		// remove everything in between (if any) and update selection
		if (selection.length > 2) {
			// Only index ranges are removed. With a selection of 3, 5 and 9, the points 4 to 8 are
			// removed, and the old point 9 becomes index 4.
			dataSet.remove(firstIndex + 1, lastIndex - 1);
			// After removal the kept pair sits at adjacent indexes, so both are reselected.
			selectionModel.setSelection(firstIndex, firstIndex + 1);
		}
		if (adjusting) {
			((AbstractDataSet)dataSet).setAdjusting(false);
			((AbstractDataSet)dataSet).fireDataSetChanged(new DataSetEvent(dataSet, DataSetEvent.FULL_CHANGE));
		}
	}
}
