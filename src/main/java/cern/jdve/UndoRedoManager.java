package cern.jdve;

import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.interactor.EditInteractor;
import cern.jdve.utils.DoublePoints;
import cern.jdve.utils.ToolBarButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;

/**
 * <p/>
 * This class implements undo/redo functionality for edited datasets.
 * instances of this class are added as data set listeners thus monitor the data sets on addition, removal and change of data.
 * After each change of data a snapshot of data set-s are stored in internal queue and ready for undo. To redo/undo the change
 * a corresponding entry is retrieved from the queue and applied.
 * Also from a drop-down menu of undo button vor particular set of data set-s the state could be saved and applied later.
 */

public class UndoRedoManager {
    /**
     * Replaceable through the setter, which rejects null.
     */
    DataSetSnapshotFactory dataSetSnapshotFactory = new DefaultDataSetSnapshotFactory();
    /**
     * Index in queue of the entry matching the current data, or -1 before any entry exists.
     */
    int current = -1;
    /**
     * Set while an entry is applied, so change events caused by restoring data are not recorded as
     * new undo states.
     */
    boolean adjusting = false;
    AbstractAction undoAction, redoAction, saveStateAction;

    ToolBarButton btnUndo;
    JButton btnRedo, btnSave;

    UndoRedoDataSetListener dataSetListener = new UndoRedoDataSetListener();

    List<DataSet> dataSets;
    List<UndoRedoEntry> queue = new LinkedList<>();
    JPopupMenu popup = new JPopupMenu();
    Set<UndoRedoEntry> savedEntries = new HashSet<>();

    public static final String CLEAR_SELECTED_POINTS_REQUESTED = "clearSelectedPoints";
    private final EventListenerList listenersList = new EventListenerList();

    private boolean enabled = false;

    public UndoRedoManager() {
        initActions();
    }

    /**
     * Returns popup menu of the undo button
     *
     * @return undo button pop up menu
     */
    public JPopupMenu getPopupMenu() {
        return popup;
    }

    /**
     * Add specified action listener
     *
     * @param l action listener
     */
    public void addActionListener(ActionListener l) {
        listenersList.add(ActionListener.class, l);
    }

    /**
     * Remove  specified action listener
     *
     * @param l action listener
     */
    public void removeActionListener(ActionListener l) {
        listenersList.remove(ActionListener.class, l);
    }

    /**
     * Notify listeners on action - clear selected points
     *
     * @param actionCommand action command of the fired event
     */
    private void fireActionEvent(String actionCommand) {
        ActionListener[] listeners = listenersList.getListeners(ActionListener.class);
        // The event object is created only when at least one listener is registered.
        ActionEvent e = null;
        for (int i = 0; i < listeners.length; i++) {
            if (e == null) {
                e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
            }
            listeners[i].actionPerformed(e);
        }
    }

    /**
     * Returns factory used to create snapshot objects in order to save and
     * restore state of data-sets.
     *
     * @return the dataSetSnapshotFactory
     */
    public DataSetSnapshotFactory getDataSetSnapshotFactory() {
        return dataSetSnapshotFactory;
    }

    /**
     * Sets factory used to create snapshot objects in order to save and restore
     * state of data-sets.
     *
     * @param dataSetSnapshotFactory the dataSetSnapshotFactory to set
     */
    public void setDataSetSnapshotFactory(DataSetSnapshotFactory dataSetSnapshotFactory) {
        if (dataSetSnapshotFactory == null) {
            throw new IllegalArgumentException("Factory cannot be null");
        }
        this.dataSetSnapshotFactory = dataSetSnapshotFactory;
    }

    /**
     * Register set of data sets for undo/redo queue
     *
     * @param editableDataSets set of data-sets to be registered for undo
     */
    public void registerDataSets(Set<DataSet> editableDataSets) {
        // ensure all are editable
        for (DataSet ds : editableDataSets) {
            if (!ds.isEditable()) {
                throw new IllegalArgumentException("Not editable data set '"
                        + ds.getName() + "'");
            }
        }

        if (dataSets != null) {
            // unregister existing
            for (int i = 0; i < dataSets.size(); i++) {
                // Entries for a data set that stays registered are kept, unless the queue holds
                // exactly one entry. Every other data set has its snapshots stripped from all
                // entries.
                if (editableDataSets.contains(dataSets.get(i)) && queue.size() != 1) {
                    // interested in removing entries only if data-set just has
                    // been removed or there is only no entry to undo/redo
                } else {
                    removeEntriesForDataSet(dataSets.get(i));
                }
                // The listener is detached from every old data set, including ones that are
                // registered again below. This prevents them from holding two listener
                // registrations.
                dataSets.get(i).removeDataSetListener(dataSetListener);
            }
        }
        this.dataSets = new ArrayList<DataSet>(editableDataSets);
        for (DataSet ds : dataSets) {
            ds.addDataSetListener(dataSetListener);
        }

        // The first entry records the starting state. It is the floor that undo can return to,
        // because canUndo requires current above 0.
        if (dataSets.size() > 0) {
            queue.add(new UndoRedoEntry(dataSets));
        }

        // Points current at the newest entry, which matches the present data. With an empty set
        // and an empty queue this gives -1.
        current = queue.size() - 1;
        enableDisableActions();
    }

    /**
     * Enable/disable undo redo actions
     *
     * @param enabled true to enable, false to disable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        btnUndo.setEnabled(enabled);
        saveStateAction.setEnabled(enabled);
        // Disabling turns off redo directly. Enabling recomputes both buttons from the queue
        // position instead of forcing them on.
        if (!enabled) {
            btnRedo.setEnabled(enabled);
            redoAction.setEnabled(enabled);
        } else {
            enableDisableActions();
        }
    }

    public ToolBarButton getUndoButton() {
        return btnUndo;
    }

    public JButton getRedoButton() {
        return btnRedo;
    }

    public JButton getSaveButton() {
        return btnSave;
    }

    private void initActions() {
        undoAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent evt) {
                undo();
            }
        };
        undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
        undoAction.putValue(Action.SMALL_ICON, new ImageIcon(EditInteractor.class.getResource("undo.gif")));

        redoAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent evt) {
                redo();
            }
        };
        redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
        redoAction.putValue(Action.SMALL_ICON, new ImageIcon(EditInteractor.class.getResource("redo.gif")));

        saveStateAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent evt) {
                save();
            }
        };
        saveStateAction.putValue(Action.SHORT_DESCRIPTION, "Save state");
        saveStateAction.putValue(Action.SMALL_ICON, new ImageIcon(EditInteractor.class.getResource("saveState.gif")));

        JButton undo = new JButton(undoAction);
        undo.setPreferredSize(new Dimension(28, 28));
        btnUndo = new ToolBarButton(undo, null);

        btnRedo = new JButton(redoAction);
        btnRedo.setPreferredSize(new Dimension(28, 28));

        btnSave = new JButton(saveStateAction);
        btnSave
                .setToolTipText("<html><center><b>Save data set state</b></center>Usage:<br>The action allows to save state of currently edited data set.<br/>To come back to saved state select saved point from the undo list.</html>");
        btnSave.setPreferredSize(new Dimension(28, 28));
    }

    private void undo() {
        // Listeners clear point selection before the data is replaced.
        fireActionEvent(CLEAR_SELECTED_POINTS_REQUESTED);
        current--;
        // Precondition: the undo button is enabled only when current is above 0, so the
        // decremented index stays in range.
        adjusting = true;
        queue.get(current).apply();
        adjusting = false;
        enableDisableActions();
    }

    private void redo() {
        fireActionEvent(CLEAR_SELECTED_POINTS_REQUESTED);
        current++;
        adjusting = true;
        queue.get(current).apply();
        adjusting = false;
        enableDisableActions();
    }

    private void save() {
        queue.get(current).save();
    }

    private boolean canUndo() {
        if (current > 0) {
            return true;
        }
        return false;
    }

    private boolean canRedo() {
        if (current < queue.size() - 1) {
            return true;
        }
        return false;
    }

    private void enableDisableActions() {
        if (canUndo()) {
            btnUndo.getButton().setEnabled(true);
        } else {
            btnUndo.getButton().setEnabled(false);
        }

        if (canRedo()) {
            btnRedo.setEnabled(true);
        } else {
            btnRedo.setEnabled(false);
        }
    }

    /**
     * Remove states in undo queue for specified data set
     *
     * @param ds data-set for which undo should be removed
     */
    private void removeEntriesForDataSet(DataSet ds) {
        // Iterates over an array copy because entries are removed from the queue inside the loop.
        // current is decremented once for each entry that ends up with no snapshots.
        UndoRedoEntry[] entries = queue.toArray(new UndoRedoEntry[queue.size()]);
        for (int i = 0; i < entries.length; i++) {
            entries[i].removeDataSet(ds);

            if (entries[i].getSize() == 0) {
                queue.remove(entries[i]);
                current--;
            }
        }
    }

    /**
     * Add another state in undo queue for specified data set
     *
     * @param ds bind snapshot of specified data set
     */
    private void dataSetChanged(DataSet ds) {
        if (enabled) {
            // The new snapshot is compared with the entry at current. Events that leave every
            // point unchanged therefore add nothing to the queue.
            UndoRedoEntry lastUndoRedoEntry = queue.get(current);

            UndoRedoEntry currentUndoRedoEntry = new UndoRedoEntry(dataSets);
            // check that value are really changed
            if (!currentUndoRedoEntry.equals(lastUndoRedoEntry)) {
                // remove redo entries
                removeRedoEntries();
                // add new entry for current edit
                queue.add(currentUndoRedoEntry);

                current = queue.size() - 1;
                enableDisableActions();
            }
        }
    }

    /**
     * This method removes records in undo queue that follows the current index
     */
    private void removeRedoEntries() {
        if (current < queue.size() - 1) {
            // Truncates the redo tail by keeping indices 0..current. With current 2 and five
            // entries, indices 0, 1 and 2 remain. The queue then refers to a sublist view backed
            // by the previous list, so later additions go through that view.
            queue = queue.subList(0, current + 1);
        }
    }

    /**
     * Restore the saved state
     *
     * @param entry specified undo entry to restore
     */
    private void setSavedState(UndoRedoEntry entry) {
        // A saved entry may have been cut from the queue by an earlier edit. In that case it is
        // appended, and current moves to wherever it now sits.
        boolean savedEntryInQueue = queue.contains(entry);

        adjusting = true;
        if (!savedEntryInQueue) {
            queue.add(entry);
        }
        entry.apply();
        adjusting = false;

        current = queue.indexOf(entry);

        enableDisableActions();
    }

    /**
     * Data-set Listener for detection of any added/removed/edited data-sets
     */
    private class UndoRedoDataSetListener implements DataSetListener {

        public void dataSetChanged(final DataSetEvent evt) {
            // Only point changes create undo states, not property changes. Events are ignored
            // while disabled or while an entry is being applied.
            if (evt.getType() != DataSetEvent.PROPERTY_CHANGED) {
                if (!enabled) {
                    return;
                }
                if (!adjusting) {
                    UndoRedoManager.this.dataSetChanged(evt.getDataSet());
                }
            }
        }
    }

    /**
     * This class implements ability to save and restore values of points in
     * editable data-sets.
     */
    class UndoRedoEntry {
        List<DataSetSnapshot> states;
        String name;
        JMenuItem menuItem;

        UndoRedoEntry(List<DataSet> dataSets) {
            states = new ArrayList<>(dataSets.size());
            for (DataSet ds : dataSets) {
                states.add(dataSetSnapshotFactory.newSnapshot(ds));
            }
        }

        /**
         * Returns number of edited data sets
         *
         * @return the number of snapshots in this entry
         */
        int getSize() {
            return states.size();
        }

        /**
         * Removes records associated with specified data set
         *
         * @param ds specified data set to remove from this Undo entry
         */
        void removeDataSet(DataSet ds) {
            DataSetSnapshot[] array = states.toArray(new DataSetSnapshot[states.size()]);
            for (int i = 0; i < array.length; i++) {
                // Snapshots are matched by data set identity, not equals. The loop stops after the
                // first match. Because of the break, the array index equals the list index at
                // removal.
                if (array[i].getDataSet() == ds) {
                    states.remove(i);
                    break;
                }
            }
        }

        /**
         * Save this entry for later usage
         */
        void save() {
            // showInputDialog returns null on cancel. A blank name is treated the same way, and
            // the previous name is offered as the default.
            name = JOptionPane.showInputDialog("Enter the state name:", name);
            if (name == null || "".equals(name.trim())) {
                // works as cancel
            } else {
                // create menu item for this entry
                if (menuItem == null) {
                    menuItem = new JMenuItem();
                    menuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(final ActionEvent evt) {
                            setSavedState(UndoRedoEntry.this);
                        }
                    });
                    popup.add(menuItem);
                    btnUndo.setPopupMenu(popup);
                }
                menuItem.setText(name);
            }
            // The entry is recorded here even when the dialog was cancelled.
            savedEntries.add(this);
        }

        /**
         * Restore views of all stored snapshots.
         */
        void apply() {
            for (DataSetSnapshot entry : states) {
                entry.restore();
            }
        }

        /**
         * Returns the snapshot associated with dataSet or null if dataSet is
         * not present.
         *
         * @param ds data set for which saved snapshot is queried
         * @return specified data set snapshot
         */
        DataSetSnapshot getDataSetSnapshot(DataSet ds) {
            DataSetSnapshot[] array = states.toArray(new DataSetSnapshot[states.size()]);
            for (int i = 0; i < array.length; i++) {
                if (array[i].getDataSet() == ds) {
                    return array[i];
                }
            }
            return null;
        }

        /**
         * Returns list of data set snapshots.
         *
         * @return list of stored data set snapshots
         */
        List<DataSetSnapshot> getDataSetSnapshots() {
            return states;
        }

        /**
         * Compares two undo/redo entries.
         * undo/redo entries are equal if consist of the same set <br>
         * of identical data set snapshots (corresponds not only by data set but
         * by values too).
         * Two data set snapshots are identical if references to their data sets
         * are equal and values there are synchronized.
         */
        public boolean equals(final Object obj) {
            if (obj instanceof UndoRedoEntry) {
                UndoRedoEntry undoRedoEntry = (UndoRedoEntry) obj;
                // Entries are equal when they hold the same number of snapshots and each snapshot
                // of the other entry matches this entry's snapshot for the same data set. A data
                // set missing here yields a null lookup, which the default snapshot never equals.
                if (undoRedoEntry.getSize() == getSize()) {
                    // compare individual entries
                    List<DataSetSnapshot> dataSetSnapshots = undoRedoEntry.getDataSetSnapshots();
                    for (DataSetSnapshot dataSetSnapshot : dataSetSnapshots) {
                        if (!dataSetSnapshot.equals(getDataSetSnapshot(dataSetSnapshot.getDataSet()))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * This interface is defined to be able to save/restore different kind of
     * data sets.
     * The default implementation {@link UndoRedoManager.DefaultDataSetSnapshotFactory } is applied
     * if no other factory is specified.
     */
    public interface DataSetSnapshot {

        /**
         * Restore values in a data set from this snapshot.
         */
        void restore();

        /**
         * Returns the data set associated with this snapshot.
         *
         * @return the dataSet
         */
        DataSet getDataSet();
    }

    /**
     * factory to create snapshot objects.
     */
    public interface DataSetSnapshotFactory {

        /**
         * Returns new snapshot.
         *
         * @param dataSet specified data set for snapshot to create
         * @return new snapshot for specified data set
         */
        DataSetSnapshot newSnapshot(DataSet dataSet);
    }

    /**
     * This class implements ability to save and restore values of points in
     * editable data-sets.
     * <p><p>
     * {@link DataSetSnapshot}
     */
    private static class DefaultDataSetSnapshot implements DataSetSnapshot {
        DataSet dataSet;
        DoublePoints points;

        DefaultDataSetSnapshot(DataSet ds) {
            dataSet = ds;

            // Copies every x/y pair at construction, so later edits to the data set do not alter
            // the snapshot.
            int dataCnt = ds.getDataCount();
            points = new DoublePoints(dataCnt);
            for (int i = 0; i < dataCnt; i++) {
                points.add(ds.getX(i), ds.getY(i));
            }
        }

        /**
         * Restore the data set values from the stored points.
         */
        public void restore() {
            // Skipped when the data set already holds the stored points, so no change events are
            // fired for a no-op restore.
            if (areEqual(dataSet, points)) {
                return;
            }

            if (dataSet instanceof AbstractDataSet) {
                updateAbstractDataSet((AbstractDataSet) dataSet, points);
            } else {
                updateDataSet(dataSet, points);
            }
        }

        public DataSet getDataSet() {
            return dataSet;
        }

        public boolean equals(Object obj) {
            if (obj instanceof DataSetSnapshot) {
                // Requires the same data set reference. Points are compared with the other default
                // snapshot's stored copy, or otherwise with the data set's live values.
                if (((DataSetSnapshot) obj).getDataSet() == dataSet) {
                    if (obj instanceof DefaultDataSetSnapshot
                            ? points.equals(((DefaultDataSetSnapshot) obj).points)
                            : areEqual(((DataSetSnapshot) obj).getDataSet(), points)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Compare a data set with stored points. They are equal if all points
         * have the same values.
         *
         * @param ds data set to compare
         * @param points stored points
         * @return true if the data set holds the same points
         */
        private static boolean areEqual(DataSet ds, DoublePoints points) {
            // Sizes are compared first, so a copy of the live points is built only when the counts
            // match.
            int size = ds.getDataCount();
            // compare fist sizes
            if (size != points.getSize()) {
                return false;
            }

            // compare content
            DoublePoints dsPoints = new DoublePoints(size);
            for (int i = 0; i < size; i++) {
                dsPoints.add(ds.getX(i), ds.getY(i));
            }

            return dsPoints.equals(points);
        }

        /**
         * Restore abstract data set values while the data set is adjusting,
         * then fire a single change event.
         *
         * @param dataSet data set to update
         * @param points points to restore
         */
        private static void updateAbstractDataSet(AbstractDataSet dataSet, DoublePoints points) {
            // Individual removals and additions happen while the set is adjusting. One FULL_CHANGE
            // event is fired afterwards instead.
            dataSet.setAdjusting(true);
            updateDataSet(dataSet, points);
            // final event to update
            dataSet.setAdjusting(false);
            dataSet.fireDataSetChanged(new DataSetEvent(dataSet, DataSetEvent.FULL_CHANGE));
        }

        private static void updateDataSet(DataSet dataSet, DoublePoints points) {
            // remove old data
            dataSet.remove(0, dataSet.getDataCount() - 1);
            // add that was saved
            for (int i = 0; i < points.getSize(); i++) {
                dataSet.add(points.getX(i), points.getY(i));
            }
        }
    }

    /**
     * Default data set snapshot factory implementation.
     * <p><p>
     * {@link DataSetSnapshotFactory}
     */
    private static class DefaultDataSetSnapshotFactory implements
            DataSetSnapshotFactory {

        /**
         * {@inheritDoc }
         */
        public DataSetSnapshot newSnapshot(DataSet dataSet) {
            return new DefaultDataSetSnapshot(dataSet);
        }
    }
}
