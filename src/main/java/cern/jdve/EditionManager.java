package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.interactor.EditInteractor;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.utils.ButtonGroup;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.ToolBarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Manages editable interactors and interactions with the edited data sets.
 */
public class EditionManager {

	/**
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 */
	public static final String PROPERTY_EDITED_DATA_SET = "editedDataSet"; //$NON-NLS-1$

	/**
	 * Label of the first combo box entry, which always carries a null DataSet and so stands for
	 * "no edited DataSet".
	 */
	private static final String NONE = "None";
	
	final private Chart chart;
	
	protected UndoRedoManager undoRedoManager;

	protected JComboBox cbDataSets;

	private InteractorsToolbar toolBar;

	private boolean interactorsHaveChanged = true;
	
	/**
	 * Stays null until updateEditablePlots() runs; setEditedDataSet with a non-null DataSet throws
	 * a NullPointerException before then.
	 */
	private Set<DataSet> editableDataSets;
	private DataSet editedDataSet;
	/**
	 * Kept in step with editedDataSet: null whenever no DataSet is edited, otherwise the renderer
	 * the chart reports for that DataSet.
	 */
	private ScatterChartRenderer editedRenderer;
	
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public EditionManager(Chart chart) {
		this.chart = chart;
		this.undoRedoManager = new UndoRedoManager();
		// The undo/redo manager asks for the selection to be cleared through the
		// "clearSelectedPoints" action command, because indices of selected points may no longer
		// match the data after an undo or redo.
		this.undoRedoManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if ("clearSelectedPoints".equals(evt.getActionCommand())) {
					clearSelectedPoints();
				}
			}
		});

		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (PROPERTY_EDITED_DATA_SET.equals(evt.getPropertyName())) {
				}
			}
		});
		cbDataSets = new JComboBox();
		cbDataSets.addItem(new DataSetItem(NONE, null));
		// Any selection change in the combo box, made by the user or by selectDataSet, goes
		// through setEditedDataSet. The item count guard skips events fired while the box has no
		// items.
		cbDataSets.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if (cbDataSets.getItemCount() == 0)
				    return;
				setEditedDataSet(((DataSetItem) cbDataSets.getSelectedItem()).dataSet);
			}
		});
	}

	/**
	 * Add a PropertyChangeListener to the property changes of this manager.
	 * <p>
	 * These property change events are fired:
	 * <ul>
	 * <li>{@link #PROPERTY_EDITED_DATA_SET} (old value: <code>{@link DataSet}</code>, new value: <code>{@link DataSet}</code>}.
	 * </ul>
	 * 
	 * @param l				The {@link PropertyChangeListener} to register.
	 * 
	 * @see #removePropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}
	
	/**
	 * Removes a PropertyChangeListener from the listener list.
	 * <p>
	 * 
	 * @param l				The {@link PropertyChangeListener} to remove.
	 * 
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}
	
	/**
	 * Selects the <code>DataSet</code> to be edited.
	 * <p>
	 * If the new value is <code>null</code>, every editable interactor is disabled.
	 * The new edited <code>DataSet</code> must be contained in the {@link #findEditableDataSets() editable DataSets} list.
	 * Old and new values should be different to fire a {@link #PROPERTY_EDITED_DATA_SET} event.
	 * 
	 * @param dataSet	The <code>DataSet</code> to edit, or <code>null</code>.
	 * 
	 * @see #getEditedDataSet()
	 * @see #updateEditablePlots()
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 * @see #PROPERTY_EDITED_DATA_SET
	 */
	public void setEditedDataSet(DataSet dataSet) {
		// Membership is checked against the set built by the last updateEditablePlots() call, so a
		// DataSet added to the chart later is rejected until that method runs again.
		if (dataSet != null && !this.editableDataSets.contains(dataSet)) {
			throw new IllegalArgumentException("DataSet '" + dataSet + "' not known by the EditionManager");
		}
		// Returning early here keeps the combo box listener from looping back: selectDataSet
		// changes the combo selection, which calls this method again with the same DataSet.
		if (dataSet == this.editedDataSet) return;
		
		DataSet oldValue = this.editedDataSet;
		this.editedDataSet = dataSet;
		if (this.editedDataSet != null) {	
			// The cast assumes the editable set holds only DataSets of ScatterChartRenderers,
			// which findEditableDataSets ensures.
			this.editedRenderer = (ScatterChartRenderer)chart.findRendererForDataSet(this.editedDataSet);
		}
		else {
			this.editedRenderer = null;
		}
		// The field is assigned before the combo box is updated, so the nested call from the item
		// listener sees an equal value and returns.
		selectDataSet(dataSet);
		// Selection indices belong to the previous DataSet and would point at the wrong points in
		// the new one.
		clearSelectedPoints();
		setEditionEnabledImpl(this.editedDataSet != null);
		
		// PropertyChangeSupport sends nothing when the old and new values are equal, and the early
		// return above already covers that case.
		propertyChangeSupport.firePropertyChange(PROPERTY_EDITED_DATA_SET, oldValue, this.editedDataSet);
	}
	
	/**
     * Selects the given DataSet in the combo box.
     *
     * @param dataSet the new dataset.
     * @throws IllegalArgumentException if the dataset is not known by this
     *         manager.
	 */
	private void selectDataSet(DataSet dataSet) {
		DataSetItem dataSetItem = (DataSetItem)this.cbDataSets.getSelectedItem();
		// This skips the combo update when it already shows the DataSet, for example when the call
		// came from the item listener itself.
		if (dataSet == dataSetItem.dataSet) return;

		if (dataSet == null) {
			// Index 0 is always the "None" item, both in the constructor's model and in every
			// model built by updateEditablePlots.
			this.cbDataSets.setSelectedIndex(0);
			return;
		}
		
		ComboBoxModel cbModel = this.cbDataSets.getModel();
		for (int i = 0; i < cbModel.getSize(); i++) {
			dataSetItem = (DataSetItem)cbModel.getElementAt(i);
			// Items are compared by identity, the same way as the editedDataSet check in
			// setEditedDataSet.
			if (dataSetItem.dataSet == dataSet) {
				this.cbDataSets.setSelectedIndex(i);
				return;
			}
		}
		clearSelectedPoints();
		throw new IllegalArgumentException("DataSet '" + dataSet + "' not known by the EditionManager");
	}
	
    public DisplayPoint[] getSelectedDisplayPoints() {
        int[] selection = getSelectedPoints();
        DisplayPoint[] displayPoints = new DisplayPoint[selection.length];
        // With no edited DataSet the array keeps its length but holds only nulls.
        if (selection.length > 0 && this.editedDataSet != null) {
            for (int i = 0; i < displayPoints.length; i++) {
                displayPoints[i] = this.editedRenderer.getDisplayPoint(new DataPoint(this.editedDataSet, selection[i])); 
            }
        }
        return displayPoints;
    }

    /**
     * Returns the number of selected points for the {@link #getEditedDataSet() edited DataSet}.
     */
	public int getSelectedPointsCount() {
		return getSelectedPoints().length;
	}
		
	/**
     * Returns the PointsSelectionModel for the edited DataSet.  
     */
	public PointsSelectionModel getEditedPointsSelectionModel() {
		// This tests editableDataSets rather than editedDataSet, so the chart is asked for a
		// selection model even when editedDataSet is null.
		return this.editableDataSets != null ? chart.getPointsSelectionModel(this.editedDataSet) : null;
	}

	/**
	 * Returns an array of indices of the selected points of the edited DataSet.
	 * 
	 * @return The indices of selected points, or an empty array if none.
	 * 
	 * @see #getEditedPointsSelectionModel()
	 */
	public int[] getSelectedPoints() {
		PointsSelectionModel selectionModel = getEditedPointsSelectionModel(); 
		return selectionModel != null ? selectionModel.getSelection(): new int[0];
	}

	/**
	 * @deprecated
	 * @see #setEditedDataSet
	 */
	@Deprecated
	public void updateEditedDataSet(DataSet newDataSet) {
		setEditedDataSet(newDataSet);
	}
	
	/**
	 * Returns the <code>DataSet</code> currently being edited.
	 * <p>
	 * If this method returns <code>null</code>, no <code>DataSet</code> is being edited and no editable interactors are activated. 
	 * 
	 * @see #updateEditablePlots()
	 * @see #setEditedDataSet(DataSet)
	 * @see #addPropertyChangeListener(PropertyChangeListener)
	 * @see #PROPERTY_EDITED_DATA_SET
	 */
	public DataSet getEditedDataSet() {
		return this.editedDataSet;
	}

	public ScatterChartRenderer getEditedRenderer() {
		return this.editedRenderer;
	}
	
	private void clearSelectedPoints() {
		this.chart.clearPointsSelection();
	}

	public boolean isToolBarNeedsUpdate() {
		return this.interactorsHaveChanged;
	}

	/**
	 * Notifies this EditionManager that the set of {@link ChartInteractor}s has changed.
	 * <p>
	 * This method should be called when the result of the method {@link Chart#getInteractors()} call has changed.
	 *  
	 * @param interactorsHaveChanged	Whether the tool bar must be rebuilt.
	 */
	public void setInteractorsHaveChanged(boolean interactorsHaveChanged) {
		this.interactorsHaveChanged = interactorsHaveChanged;
	}

	/**
	 * Updates the {@link DataSet}s that can possibly be edited by this EditionManager.
	 * 
	 * @see #getEditedDataSet()
	 * @see #setEditedDataSet(DataSet)
	 */
	public void updateEditablePlots() {
		// Rebuilding the model drops items for DataSets that are no longer editable. editedDataSet
		// is not reset here, so it may point at a DataSet that is no longer in the new set.
		this.editableDataSets = findEditableDataSets();

		// A set built in insertion order keeps "None" first, which selectDataSet depends on, and
		// keeps the combo order the same as the renderer order.
		Set<Object> cbItems = new LinkedHashSet<Object>();
		cbItems.add(new DataSetItem(NONE, null));
		for (DataSet ds: this.editableDataSets) {
			cbItems.add(new DataSetItem(ds.getName(), ds));
		}
		
		// Replacing the model may fire item events, which reach setEditedDataSet through the
		// listener.
		this.cbDataSets.setModel(new DefaultComboBoxModel(cbItems.toArray()));
		undoRedoManager.registerDataSets(editableDataSets);
		
		if (this.toolBar != null) {
			this.toolBar.editedComboBoxChanged();
		}
	}
	
	/**
	 * Searches among this Chart's renderers the ones which can be edited.
	 * 
	 * A renderer is said to be editable if:
	 * - it is a <code>ScatterChartRenderer</code> (or subclass)
	 * - its <code>DataSource</code> is not null 
	 * - it has at least one editable <code>DataSet</code>
	 * 
	 * @return A Set of editable <code>DataSet</code>s, or an empty set.
	 */
	private Set<DataSet> findEditableDataSets() {
		// A DataSet shared by several renderers appears only once. Its position comes from the
		// first renderer that holds it.
		Set<DataSet> result = new LinkedHashSet<DataSet>();
		
		for (ChartRenderer r: this.chart.getRenderers()) {
			if (r instanceof ScatterChartRenderer) {
				DataSource dataSource = r.getDataSource();
				if (dataSource != null) {
					DataSet[] dataSets = dataSource.getDataSets();
					for (int j = 0; j < dataSets.length; j++) {
						if (dataSets[j].isEditable()) {
							result.add(dataSets[j]);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the tool bar containing the specific interactors buttons,
	 * the edited plot selection combo box and undo/redo buttons if the <code>Chart</code>
	 * contains at least one editable interactor.
	 * 
	 * @see #updateEditablePlots()
	 * @see #setInteractorsHaveChanged(boolean)
	 */
	public InteractorsToolbar getInteractorsToolBar() {
		// The tool bar is rebuilt, with fresh buttons and button groups, whenever the interactors
		// have changed since the last build.
		if (this.toolBar == null || isToolBarNeedsUpdate()) {
			createToolBar();
			setInteractorsHaveChanged(false);
		}
		return this.toolBar;
	}

	private void createToolBar() {
		this.toolBar = new InteractorsToolbar();
		// Zoom is looked up early but placed after pan, so that pan comes first in the tool bar.
		ChartInteractor zoom = getInteractorOfType(ChartInteractor.ZOOM);

		JButton btnRescale = new JButton(new ImageIcon(EditInteractor.class
				.getResource("rescale.gif")));
		btnRescale.setActionCommand("rescale");
		btnRescale.setToolTipText("Rescale chart");
		btnRescale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chart.rescale();
			}
		});
		this.toolBar.add(btnRescale);
		this.toolBar.addSeparator();

		// One group holds pan, zoom and the edit mouse-mode buttons, so that only one of these
		// mouse modes can be selected at a time.
		ButtonGroup gr = new ButtonGroup();

		ChartInteractor pan = getInteractorOfType(ChartInteractor.PAN);
		if (pan != null) {
			pan.setEnabled(true);
			pan.setActive(false);
			this.toolBar.addInteractorComponents(pan);
			// Pan's first tool bar component is cast to a button, while zoom's first component is
			// wrapped in a ToolBarButton. The two interactors expose their buttons differently.
			gr.add((AbstractButton)pan.getToolBarComponents()[0]);
		}

		if (zoom != null) {
			zoom.setActive(false);
			this.toolBar.addInteractorComponents((zoom));
			gr.add(((ToolBarButton) (zoom.getToolBarComponents())[0]).getButton());
		}

		// Edition controls appear only when at least one EditInteractor is installed on the chart.
		if (containsEditInteractors()) {
			this.toolBar.addSeparator();

			this.toolBar.addEditionComboBox(this.cbDataSets);
			this.toolBar.addSeparator();

			this.toolBar.add(this.undoRedoManager.getUndoButton());
			this.toolBar.add(this.undoRedoManager.getRedoButton());
			this.toolBar.add(this.undoRedoManager.getSaveButton());

			this.toolBar.addSeparator();

			ChartInteractor addPointInteractor = getInteractorOfType(ChartInteractor.ADD_POINTS);
			if (addPointInteractor != null) {
				this.toolBar.addInteractorComponents(addPointInteractor);
				// Edit interactors start disabled. setEditionEnabledImpl only disables them, so
				// enabling them is left to other code.
				addPointInteractor.setEnabled(false);
			}

			ChartInteractor removePointInteractor = getInteractorOfType(ChartInteractor.REMOVE_POINTS);
			if (removePointInteractor != null) {
				this.toolBar.addInteractorComponents(removePointInteractor);
				removePointInteractor.setEnabled(false);
			}

			if (addPointInteractor != null || removePointInteractor != null) {
				this.toolBar.addSeparator();
			}

			ChartInteractor changePointInteractor = getInteractorOfType(ChartInteractor.CHANGE_POINTS);
			if (changePointInteractor != null) {
				this.toolBar.addInteractorComponents(changePointInteractor);
				changePointInteractor.setEnabled(false);
				this.toolBar.addSeparator();
			}
			if (addPointInteractor != null && changePointInteractor != null) {
				// forces coherence between AddPoint mouse mode and ChangePoint ones
				ButtonGroup editGroup = new ButtonGroup();
				editGroup.add(((AbstractButton)addPointInteractor.getToolBarComponents()[0]));
				// This assumes the change-point interactor exposes exactly three components, with
				// the middle one wrapped in a ToolBarButton.
				JComponent[] btnChangePoints = (JComponent[])changePointInteractor.getToolBarComponents();
				editGroup.add((AbstractButton)btnChangePoints[0]);
				editGroup.add(((ToolBarButton)btnChangePoints[1]).getButton());
				editGroup.add((AbstractButton)btnChangePoints[2]);
			}

			ChartInteractor alignPointsInteractor = getInteractorOfType(ChartInteractor.ALIGN_POINTS);
			if (alignPointsInteractor != null) {
				this.toolBar.addInteractorComponents(alignPointsInteractor);
				alignPointsInteractor.setEnabled(false);
			}

			ChartInteractor flattenPointsInteractor = getInteractorOfType(ChartInteractor.FLATTEN_POINTS);
			if (flattenPointsInteractor != null) {
				this.toolBar.addInteractorComponents(flattenPointsInteractor);
				flattenPointsInteractor.setEnabled(false);
			}

			ChartInteractor factorPointsInteractor = getInteractorOfType(ChartInteractor.FACTOR_POINTS);
			if (factorPointsInteractor != null) {
				this.toolBar.addInteractorComponents(factorPointsInteractor);
				factorPointsInteractor.setEnabled(false);
			}

			ChartInteractor smoothPointsInteractor = getInteractorOfType(ChartInteractor.SMOOTH_POINTS);
			if (smoothPointsInteractor != null) {
				this.toolBar.addInteractorComponents(smoothPointsInteractor);
				smoothPointsInteractor.setEnabled(false);
			}

			// Puts the mouse-mode buttons into the same group as pan and zoom.
			if (addPointInteractor != null) {
				// A Swing button belongs to only one group, so adding it to gr takes it out of
				// editGroup.
				AbstractButton btnAddRemove = (AbstractButton)addPointInteractor.getToolBarComponents()[0];
				gr.add(btnAddRemove);
			}
			if (changePointInteractor != null) {
				JComponent[] btnChangePoints = (JComponent[])changePointInteractor.getToolBarComponents();
				gr.add((AbstractButton)btnChangePoints[0]);
				gr.add(((ToolBarButton)btnChangePoints[1]).getButton());
				gr.add((AbstractButton)btnChangePoints[2]);
			}

			// The tool bar is built with edition switched on only if a DataSet is currently
			// being edited.
			setEditionEnabledImpl(this.editedDataSet != null);
		}
	}

	private boolean containsEditInteractors() {
		ChartInteractor[] interactors = chart.getInteractors();
		for (int i = 0; i < interactors.length; i++) {
			if (interactors[i] instanceof EditInteractor)  return true;
		}
		return false;
	}
	
	/**
	 * Returns the first interactor of the chart which type is equal to the given type.
	 * 
	 * @param type	An interactor type.
	 * @return The found interactor, <code>null</code> if none.
	 */
	public ChartInteractor getInteractorOfType(int type) {
		ChartInteractor[] interactors = chart.getInteractors();
		for (int i = 0; i < interactors.length; i++) {
			// When several interactors share a type, the first one in the chart's order is
			// returned.
			if (interactors[i].getType() == type)  return interactors[i];
		}
		return null;
	}
	
	private void setEditionEnabledImpl(boolean enabled) {
		List<ChartInteractor> editInteractors = getEditInteractors();
		for (ChartInteractor interactor: editInteractors) {
			// Edit interactors are deactivated and disabled together, but enabling only
			// reactivates them. Their enabled state is left unchanged.
			interactor.setActive(enabled);
			if (!enabled) {
				interactor.setEnabled(enabled);
			}
		}
		this.undoRedoManager.setEnabled(enabled);
	}
	
	private List<ChartInteractor> getEditInteractors() {
		List<ChartInteractor> result = new LinkedList<ChartInteractor>();
		ChartInteractor[] interactors = chart.getInteractors();
		for (ChartInteractor interactor: interactors) {
			if (interactor instanceof EditInteractor) {
				result.add(interactor);
			}
		}
		return result;
	}
	
	/**
	 * @deprecated
	 * @see #setEditedDataSet(DataSet)
	 */
	@Deprecated
	public void setEditionEnabled(boolean enabled) {
		// Passing true does nothing. A DataSet to edit can only be chosen through setEditedDataSet
		// or the combo box.
		if (!enabled) {
			setEditedDataSet(null);
		}
	}

	/**
	 * Indicates whether or not a <code>DataSet</code> is currently being edited. 
	 * 
	 * @see #getEditedDataSet()
	 */
	public boolean isEditionEnabled() {
		if (getEditedDataSet() != null) {
		    return true;
		}
		return false;
	}
	
	public UndoRedoManager getUndoRedoManager() {
		return this.undoRedoManager;
	}
	
	public JComboBox getEditComboBox() {
		return this.cbDataSets;
	}
	
	private static class DataSetItem {
		private final DataSet dataSet;
		private final String name;
		
		DataSetItem(String name, DataSet ds) {
			this.name = name;
			this.dataSet = ds;
		}
		
		/**
		 * The JComboBox shows this text, which is the DataSet name or "None".
		 */
		public String toString() {
		    return this.name;
		}
	}
}
