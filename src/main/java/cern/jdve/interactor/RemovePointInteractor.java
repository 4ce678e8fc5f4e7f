package cern.jdve.interactor;

import cern.jdve.data.DataSet;
import cern.jdve.data.DefaultDataSet;
import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.utils.Arrays;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * <p>An interactor that lets the user to remove points from DataSet. Before using this
 * interactor, it has to be registered to the chart interactors collection and activated via
 * calling <code>setActive(true)</code> or via toolbar button from getToolBarComponents.</p>
 * <p>Removing a point can also be performed from the context menu.</p>
 * <p><b>Important:</b> getToolBarComponents registers a <code>PointsSelectionListener</code>
 *  on the chart, so the toolbar button is enabled only while the interactor is active and
 *  some of the selected points can be removed.</p>
 */
public class RemovePointInteractor extends EditInteractor{	
	
	private final Action removeAction;	
	private JButton[] toolBarButtons;
	
	/**
	 * Constructs the interactor
	 */
	public RemovePointInteractor(){
		// Key events are needed so the Delete key can trigger removal.
		super.enableEvents(AWTEvent.KEY_EVENT_MASK);
		this.removeAction = new RemoveAction();		
		
		super.setEnabled(false);
		super.setActive(false);
	}
	
	public Component[] getToolBarComponents() {
		// Built once; the selection listener is registered on the chart only on this first call.
		if (this.toolBarButtons == null){
			this.toolBarButtons = new JButton[1];
			JButton btnRemove = new JButton(this.removeAction);	
			btnRemove.setText(null);
			final JButton btn = btnRemove;
			
			// register selection listener
			getChart().addPointsSelectionListener(new PointsSelectionListener() {				
				@Override
				public void selectionChanged(PointsSelectionEvent evt) {
					// The button tracks each selection change, enabled only while active and at
					// least one selected point passes isRemovable.
					if (isActive() && canRemoveSomeOfSelectedPoints(evt)) {
						btn.setEnabled(true);
					} else {
						btn.setEnabled(false);
					}
				}
			});
			
			this.toolBarButtons[0] = btnRemove;
		}
		return this.toolBarButtons;
	}
	
	private boolean canRemoveSomeOfSelectedPoints(PointsSelectionEvent evt){
		int[] selection = evt.getSelection();
		//no selection
		if (selection.length == 0) {
			return false;
		}
		
		//try to find the first removable point
		DataSet editedDataSet = getEditedDataSet();
		for (int selectedIndex : selection) {
			if (isRemovable(editedDataSet, selectedIndex)) {
				return true;
			}
		}

		return false;
	}
	
	public Action[] getPopupActions() {
		return new Action[] {this.removeAction};
	}
	
	public void processKeyEvent(KeyEvent evt){
		if (isDeletePointsEvent(evt))
			removePoints();
	}
	
	public int getType() {
		return REMOVE_POINTS;
	}
	
	/**
	 * Called when interactor is activated
	 * @param active <code>true</code> if active, otherwise false
	 */
	public void setActive(boolean active){
		super.setActive(active);
		// Deactivation disables the button at once; activation leaves it for the next selection
		// event to decide.
		if (this.toolBarButtons != null && !active)
			this.toolBarButtons[0].setEnabled(active);
	}
	
	/* prepare list of indices for selected points before removing them. DataSet contracts after
	 * every point removal thus, selected indices must be corrected */
	private void removePoints(){
		DataSet ds = getEditedDataSet();
		int[]selection = getSelectedPoints();
		if (selection.length == 0) {
			return;
		}				
		
		//check if the points are removable and store the indices
		List<Integer> indicesList = new ArrayList<Integer>(selection.length);
		// Indices that fail isRemovable are dropped, so only part of the selection may be removed.
		for (int i = 0; i < selection.length; ++i) {
			if (isRemovable(ds, selection[i])) {
				indicesList.add(Integer.valueOf(selection[i]));				
			}
		}
		int[] indices = Arrays.toSimpleArray(indicesList);		
		
		//simple data set - removing one point at a time	
		if(!(ds instanceof DefaultDataSet)){ 
			// Each removal shifts later points left by one, so every following index is reduced by
			// the count already removed; e.g. {2,5,7} removes 2, then 4, then 5. This assumes
			// ascending indices.
			int indexDiff = 0;			
			for(int i = 0; i < indices.length; i++){				
				ds.remove(indices[i]-indexDiff, indices[i]-indexDiff);
				indexDiff++;
			}
		}else{
			((DefaultDataSet)ds).remove(indices);
		}
		// Cleared afterwards because the old selected indices no longer point at the same points.
		getChart().clearPointsSelection();
	}
	
	private boolean isDeletePointsEvent(KeyEvent evt){
		// Delete is honoured only while the chart's window holds focus and something is selected.
		if (evt.getKeyCode() == KeyEvent.VK_DELETE 
				&& SwingUtilities.getWindowAncestor(getChart()).isFocused() 
				&& getSelectedPointsCount() > 0)
			return true;
		else
			return false;
	}
	
	private class  RemoveAction extends AbstractAction{		
		private static final long serialVersionUID = 8033448147348350202L;

		public RemoveAction(){
			super("Remove points", 
					new ImageIcon(RemovePointInteractor.class.getResource("removePoint.gif")));
			super.putValue(Action.SHORT_DESCRIPTION, "<html><center><b>Remove point(s)</b></center>"			
			+ "Usage:<br/>"			
			+ "Select point(s) dragging selection rectangle<br/> with left mouse button and click this button.</html>");
		}

		public void actionPerformed(ActionEvent evt) {
			removePoints();
		}		
	}
	
}
