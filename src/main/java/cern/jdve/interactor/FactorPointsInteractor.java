/*
 * Multiplies the y values of the selected points in the edited data set by a factor the user
 * types, keeping their x values. The work runs only through one action, which is shown as a
 * toolbar button and as the popup menu entry. The constructor leaves the interactor disabled and
 * inactive, so it does not react to input on its own. The button is built on first request, and a
 * selection listener enables it only while the interactor is active and some point is selected.
 */
package cern.jdve.interactor;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class FactorPointsInteractor extends EditInteractor {
	private class FactorAction extends AbstractAction {
		private static final long serialVersionUID = -3393821159399383014L;
		
		public FactorAction() {
			super("Multiply by factor", new ImageIcon(FactorPointsInteractor.class.getResource("factor.gif")));
			super.putValue(Action.SHORT_DESCRIPTION, "<html><center><b>Multiply points values by factor</b></center>Usage:<br/>To multiply points values - select them using left mouse button<br/> and click this button.</html>");
		}

		public void actionPerformed(ActionEvent e) {
			factorPoints();
		}
	}
	
	private final Action factorAction = new FactorAction();
	private JButton[] toolBarButtons;
	
	public FactorPointsInteractor() {
		// do not allow keypad operation, this interactor can be used only
		// by Factor button
		super.setEnabled(false);
		super.setActive(false);
	}

	public Component[] getToolBarComponents() {
		// The button and its listener are created once and cached, so the chart must already be
		// set when the toolbar is first requested.
		if (toolBarButtons == null) {
			toolBarButtons = new JButton[1];
			final JButton btnFactor = new JButton(factorAction);
			btnFactor.setText(null);
			// update the state of the button as selection changes
			getChart().addPointsSelectionListener(new PointsSelectionListener() {
				public void selectionChanged(PointsSelectionEvent evt) {
					if (isActive() && evt.getSelection().length > 0) {
						btnFactor.setEnabled(true);
					} else {
						btnFactor.setEnabled(false);
					}
				}
			});
			toolBarButtons[0] = btnFactor;
		}
		return toolBarButtons;
	}
	
	public int getType() {
		return FACTOR_POINTS;
	}
	
	public Action[] getPopupActions() {
		return new Action[] { factorAction };
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// Activating does not enable the button; it waits for the next selection event, while
		// deactivating disables it at once.
		if (toolBarButtons != null && !active) {
			toolBarButtons[0].setEnabled(active);
		}
	}
	
	private void factorPoints() {
		DataSet dataSet = getEditedDataSet();
		int[] selection = getSelectedPoints();
		if (selection.length == 0) {
			return;
		}
		// ask for a factor value, prompt with 1
		String value = JOptionPane.showInputDialog(null, "Factor:", 1);
		// A null value means the dialog was cancelled.
		if (value == null) {
			return;
		}
		double factor = 1.;
		// try to parse input
		try {
			factor = Double.parseDouble(value);
		} catch(NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "The specified value is not a valid number!", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// All the set calls happen while the data set is adjusting; the single fireDataChanged
		// then reports the range from selection[0] to the last selection entry.
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(true);
		}
		for (int i = 0; i < selection.length; i++) {
			// With factor 2, a point at (4, 3.5) becomes (4, 7.0).
			dataSet.set(selection[i], dataSet.getX(selection[i]), dataSet.getY(selection[i]) * factor);
		}
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(false);			
			((AbstractDataSet)dataSet).fireDataChanged(selection[0], selection[selection.length - 1]);			
		}
	}
}
