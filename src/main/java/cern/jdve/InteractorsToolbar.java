/*
 * Swing toolbar that holds the interactors' own controls plus an optional "Edition:" panel
 * wrapping a data-set combo box. addInteractorComponents and removeInteractorComponents add and
 * remove each interactor's toolbar components, and selectInteractorButton finds a control by
 * action command and triggers it. setEditionEnabled, setEditionComboVisible and
 * editedComboBoxChanged act only once addEditionComboBox has created the panel. The visibility
 * flag is stored, so a panel created later starts in the chosen state.
 */
package cern.jdve;

import cern.jdve.utils.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class InteractorsToolbar extends JToolBar
{
	public static final String RESCALE = "rescale";
	public static final String ZOOM = "zoom";
	public static final String PAN = "pan";
	
	private static final long serialVersionUID = -7893838075117751808L;
	
	private JPanel pnlEdit;
	private JLabel lblEdit;
	private JComboBox cbDataSets;
	
	private boolean editionComboVisible = true; 
	
	public void setEditionEnabled(boolean enabled)
	{
		if(cbDataSets != null)
		{
			if(enabled)
			{
				// Index 0 is used for the disabled state and index 1 for the enabled one, so
				// enabling needs at least two items; with a single item the selection is left
				// unchanged.
				if(cbDataSets.getItemCount() > 1)
					cbDataSets.setSelectedIndex(1);
			}
			else
			{
				if(cbDataSets.getItemCount() > 0)
					cbDataSets.setSelectedIndex(0);
			}
		}
	}
	
	public void setEditionComboVisible(boolean visible)
	{
		editionComboVisible = visible;
		if(pnlEdit != null)
		{
			pnlEdit.setVisible(editionComboVisible);
			// The component right after the panel is hidden or shown along with it, so the panel
			// must not be the last toolbar component, or getComponent throws.
			int index = this.getComponentIndex(pnlEdit);
			this.getComponent(index + 1).setVisible(editionComboVisible);
		}
	}
	
	public void removeInteractorComponents(ChartInteractor interactor)
	{
		Component[] comps = interactor.getToolBarComponents();
		if(comps.length > 0)
			for(int j = 0; j < comps.length; j++)
				if(comps[j] != null)
					this.remove(comps[j]);
	}
	
	public void selectInteractorButton(String actionCommand)
	{
		// Only the three public command names are accepted; anything else throws before any
		// component is searched.
		if(!ZOOM.equals(actionCommand) && !PAN.equals(actionCommand) && !RESCALE.equals(actionCommand))
			throw new IllegalArgumentException("Incorrect interactor button name!");
		Component[] components = getComponents();
		for(int i = 0; i < components.length; i++)
			if(components[i] instanceof JButton)
			{
				JButton btn = (JButton)components[i];
				if(actionCommand.equals(btn.getActionCommand()))
				{
					btn.doClick();
					return;
				}					
			}
			else if(components[i] instanceof JToggleButton)
			{
				JToggleButton btn = (JToggleButton)components[i];
				if(actionCommand.equals(btn.getActionCommand()))
				{
					// Deselecting first means the final setSelected(true) is a real state change
					// even when the button was already selected.
					if(btn.isSelected())
						btn.setSelected(false);
					btn.setSelected(true);
					return;
				}					
			}
			else if(components[i] instanceof ToolBarButton)
			{
				ToolBarButton btn = (ToolBarButton)components[i];
				// Unlike the branches above, a match here does not return, so later components
				// with the same command are also triggered.
				if(actionCommand.equals(btn.getButton().getActionCommand()))
				{
					if(btn.getButton() instanceof JToggleButton)
					{
						if(((JToggleButton)btn.getButton()).isSelected())
							((JToggleButton)btn.getButton()).setSelected(false);
						((JToggleButton)btn.getButton()).setSelected(true);					
					}
					else
						((JButton)btn.getButton()).doClick();
				}
			}
	}
	
	void addInteractorComponents(ChartInteractor interactor)
	{
		Component[] comps = interactor.getToolBarComponents();
		// A null entry becomes a separator here, while removeInteractorComponents skips nulls and
		// leaves those separators in place.
		if(comps.length > 0)
			for(int j = 0; j < comps.length; j++)
				if(comps[j] != null)
					this.add(comps[j]);
				else
					this.addSeparator();
	}
	
	void addEditionComboBox(JComboBox cb)
	{
		cbDataSets = cb;
		
		pnlEdit = new JPanel(new BorderLayout(0, 0));
		lblEdit = new JLabel("Edition: ");
		pnlEdit.add(lblEdit, BorderLayout.WEST);
		pnlEdit.add(cbDataSets, BorderLayout.CENTER);
		// The maximum width is the label's preferred width plus the combo's, with the height
		// capped at 26, so the toolbar does not stretch the panel; editedComboBoxChanged
		// recomputes this after the combo changes.
		pnlEdit.setMaximumSize(new Dimension(lblEdit.getPreferredSize().width + cbDataSets.getPreferredSize().width, 26));
		pnlEdit.setVisible(editionComboVisible);
		this.add(pnlEdit);		
	}
	
	void editedComboBoxChanged()
	{
		if(pnlEdit != null && lblEdit != null)
			pnlEdit.setMaximumSize(new Dimension(lblEdit.getPreferredSize().width + cbDataSets.getPreferredSize().width, 26));
			
	}
}
