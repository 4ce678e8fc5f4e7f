package cern.jdve.interactor;

import cern.jdve.PointsSelectionModel;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Smoothes the data set using Moving Average method.
 */
public class MovingAverageSmoothingInteractor extends EditInteractor {
	private class MovingAverateSmoothAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public MovingAverateSmoothAction() {
			super("Smooth points", new ImageIcon(MovingAverageSmoothingInteractor.class.getResource("smooth.gif")));
			super.putValue(Action.SHORT_DESCRIPTION, 
					"<html><center><b>Smooth points</b></center><br/>" +
					"The intercactor performs smoothing of points using Moving Average algorithm<br/>" + 
					"Usage:<br/>To Smooth points - select them using left mouse button<br/>and click this button.</html>");
		}

		public void actionPerformed(ActionEvent e) {
			if (getSelectedPointsCount() < 1) {
				return;
			}
			// ask for the number of points for averaging, prompt with the 5
			String value = JOptionPane.showInputDialog(null, "Number of points to be used for averaging (>2)", 5);
			if (value == null) {
				return;
			}
			// try to parse input
			try {
				int n = Integer.parseInt(value);
				// Window sizes below 3 are rejected through the same error dialog as input that
				// does not parse.
				if (n < 3) {
					throw new NumberFormatException();
				}
				smoothPoints(n);
			} catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "The specified value is incorrect!\nThe value must be an integer > 2", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private final Action smoothAction = new MovingAverateSmoothAction();
	private JButton[] toolBarButtons;
	
	public MovingAverageSmoothingInteractor() {
		// do not allow keypad operation, this interactor can be used only
		// by Smooth button
		super.setEnabled(false);
		super.setActive(false);
	}

	public Component[] getToolBarComponents() {
		if (toolBarButtons == null) {
			toolBarButtons = new JButton[1];
			final JButton btnSmooth = new JButton(smoothAction);
			btnSmooth.setText(null);
			// update the state of the button as selection changes
			getChart().addPointsSelectionListener(new PointsSelectionListener() {
				public void selectionChanged(PointsSelectionEvent evt) {
					if (isActive() && evt.getSelection().length >= 1) {
						btnSmooth.setEnabled(true);
					} else {
						btnSmooth.setEnabled(false);
					}
				}
			});
			toolBarButtons[0] = btnSmooth;
		}
		return toolBarButtons;
	}
	
	public int getType() {
		return SMOOTH_POINTS;
	}
	
	public Action[] getPopupActions() {
		return new Action[] { smoothAction };
	}
	
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (toolBarButtons != null && !active) {
			toolBarButtons[0].setEnabled(active);
		}
	}
	
	/**
	 * Executes the smoothing algorithm on a selected points (if any).
	 * @param N the size of the averaging window
	 */
	protected void smoothPoints(int N) {
		DataSet dataSet = getEditedDataSet();
		PointsSelectionModel selectionModel = getPointsSelectionModel(getChart(), dataSet);
		if (selectionModel == null) {
			return;
		}
		int[] selection = selectionModel.getSelection();
		// Only the points strictly between the first and last selected indexes change, and both
		// ends stay fixed. Fewer than three points leave nothing to smooth.
		if (selection.length < 2) { // nothing can be done with 1 point
			return;
		}
		int firstIndex = selection[0];
		int lastIndex = selection[selection.length - 1];
		Map<Integer, Double> idx2Value = new HashMap<>();
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(true);
		}
		// compute the average
		for (int idx = firstIndex+1; idx < lastIndex; idx++) {
			idx2Value.put(idx, computeAverage(dataSet, firstIndex, lastIndex, idx, N));
		}
		// set new values
		for (int idx = firstIndex+1; idx < lastIndex; idx++) {
			dataSet.set(idx, dataSet.getX(idx), idx2Value.get(idx));
		}
		if (dataSet instanceof AbstractDataSet) {
			((AbstractDataSet)dataSet).setAdjusting(false);
			((AbstractDataSet)dataSet).fireDataChanged(firstIndex + 1, lastIndex - 1);
		}
	}
	
	/**
	 * Computes an average value for the <em>i</em>-th index in an {@link DataSet} over a given range [first, last]. 
	 * @param ds the data set
	 * @param firstIndex the first index
	 * @param lastIndex the last index
	 * @param currentIndex the <em>i</em>-th index to compute average for
	 * @param N the size of the window to compute average
	 * @return average value
	 */
	private static double computeAverage(DataSet ds, int firstIndex, int lastIndex, int currentIndex, int N) {
		if (currentIndex == firstIndex || currentIndex == lastIndex) {
			return ds.getY(currentIndex);
		}
		double sum = 0.;
		int cnt = 0;
		// the window is clipped to the [first, last] range
		for (int idx = Math.max(firstIndex, currentIndex-N/2); idx <= Math.min(lastIndex, currentIndex+N/2); idx++) {
			sum += ds.getY(idx);
			cnt++;
		}
		return sum/cnt;
	}
}
