package cern.jdve;

import cern.jdve.event.PointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import cern.jdve.utils.Arrays;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.IndexRange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

/**
 * Default implementation of the PointsSelectionModel interface.
 * Selection modes: 1 - single selection, 2 - single interval selection,
 * 3 - multiple interval selection.
 */
public class DefaultPointsSelectionModel implements PointsSelectionModel {

    public static final String PROPERTY_SELECTION_MODE = "selectionMode";
    
    /**
     * Kept sorted ascending and without duplicates. The single interval mode relies on ascending
     * input when the selection is re-applied.
     */
    private final TreeSet<Integer> selectedPoints;
    private final EventListenerList listenerList;
    private int selectionMode;
    
    private PropertyChangeSupport propertyChangeSupport;

    public DefaultPointsSelectionModel() {
        this.selectedPoints = new TreeSet<Integer>();
        this.listenerList = new EventListenerList();
        // Multiple interval selection by default.
        this.selectionMode = 3;
    }
    
    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#getSelectionMode()
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /*
     * (non-Javadoc)
     * @see
     * cern.jdve.PointsSelectionModel#setSelectionMode(int)
     */
    public void setSelectionMode(int selectionMode) {
        if(selectionMode != 1 &&
                selectionMode != 2 &&
                selectionMode != 3){
            throw new IllegalArgumentException("Not supported selection mode");
        }
        
        // The selection is captured before the mode changes and re-applied after, which trims it
        // to the new mode. Switching to single selection keeps only the first index. Property
        // listeners see the new mode while the old selection is still in place.
        int[] currentSelection = getSelection();
        
        int oldValue = this.selectionMode;
        this.selectionMode = selectionMode;
        if(this.propertyChangeSupport != null) {
            this.propertyChangeSupport.firePropertyChange(PROPERTY_SELECTION_MODE, oldValue, this.selectionMode);
        }
        
        setSelection(currentSelection);
    }
    
    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#addPointsSelectionListener(cern.jdve.event.PointsSelectionListener)
     */
    public void addPointsSelectionListener(PointsSelectionListener l) {
        this.listenerList.add(PointsSelectionListener.class, l);
    }
    
    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#removePointsSelectionListener(cern.jdve.event.PointsSelectionListener)
     */
    public void removePointsSelectionListener(PointsSelectionListener l) {
        this.listenerList.remove(PointsSelectionListener.class, l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        if(this.propertyChangeSupport == null) {
            // Created on the first property listener. Until then no property events are fired.
            this.propertyChangeSupport = new PropertyChangeSupport(this);
        }
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if(this.propertyChangeSupport != null) {
            this.propertyChangeSupport.removePropertyChangeListener(l);
        }
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#getSelection()
     */
    public int[] getSelection() {
        return Arrays.toSimpleArray(this.selectedPoints);
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#addSelection(int, int)
     */
    public boolean addSelection(int fromIndex, int toIndex) {
        // toIndex is inclusive: (3, 5) selects 3, 4 and 5.
        if(fromIndex < 0 || fromIndex > toIndex) {
            throw new IllegalArgumentException("Incorrect index range specified [" + 
                    fromIndex + ", " + toIndex + "]");
        }
        
        return addSelection(rangeToIndexArray(fromIndex, toIndex));
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#removeSelection(int[])
     */
    public boolean removeSelection(int[] indices) {
        AssertUtils.notNull("indices", indices);
        
        // In single interval mode, re-applying the rest may drop parts. For example, with 2..6
        // selected, removing 4 leaves 2..3. setSelection fires its own event in that case;
        // otherwise the event is fired here, so one removal gives one event.
        if(removeIndices(indices)) {
            // in single interval mode re-applying the selection keeps one interval
            if(this.selectionMode != 2 || 
                    !setSelection(getSelection())) {
                fireSelectionChanged();
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean removeIndices(int[] indices) {
        boolean selectionChanged = false;
        for(int i=0; i<indices.length; i++) {
            if(this.selectedPoints.remove(indices[i])) {
                selectionChanged = true;
            }
        }
        return selectionChanged;
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#setSelection(int[])
     */
    public boolean setSelection(int[] indices) {
        AssertUtils.notNull("indices", indices);

        // An empty array clears the selection and fires only if something was selected.
        if(indices.length == 0) {
            return clearSelection();
        }
        
        // The clear fires no event. Since the set is now empty, addSelection always reports a
        // change and fires once, even if the new selection equals the old one.
        this.selectedPoints.clear();
        return addSelection(indices);
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#addSelection(int[])
     */
    public boolean addSelection(int[] indices) {
        if(indices == null) {
            throw new IllegalArgumentException("indices cannot be null");
        }
        
        if(indices.length == 0) {
            return false;
        }
        
        boolean selectionChanged = false;
        
        // Single selection keeps only indices[0]. The other indices are ignored.
        if(this.selectionMode == 1) {
            selectionChanged = addSingleSelection(indices);
        }
        else if(this.selectionMode == 2) {
            selectionChanged = addSingleIntervalSelection(indices);
        }
        else if(this.selectionMode == 3){
            selectionChanged = addMultipleIntervalSelection(indices);
        }
        
        if(selectionChanged) {
            fireSelectionChanged();
            return true;
        }
        else {
            return false;
        }
    }

    private boolean addSingleSelection(int[] indices) {
        // we assume the indices array is correct
        assert indices != null && indices.length > 0;
        
        // don't do anything if selection is the same
        if(this.selectedPoints.size() == 1 && 
                this.selectedPoints.contains(indices[0])) {
            return false;
        }
        
        this.selectedPoints.clear();
        this.selectedPoints.add(indices[0]);
        return true;
    }
    
    /**
     * For single interval selection only one interval is allowed. 
     * Only points with indexes from added range stay selected,
     * others are deselected.
     * 
     * @param indices
     * @return
     */
    private boolean addSingleIntervalSelection(int[] indices) {
        // we assume the indices array is correct
        assert indices != null && indices.length > 0;
        
        boolean selectionChanged = false;
        // add all indices to selected along with checking if range is continues
        int firstIndex = indices[0];
        
        // add first element no matter what it is
        if(this.selectedPoints.add(firstIndex)) {
            selectionChanged = true;
        }
        
        // here we assume indices are sorted in asc order!!!
        int lastIndex = firstIndex; // we assume firstIndex is correct too
        // Stops at the first gap or out-of-order index. {4,5,6,9} adds 4..6 and drops 9. {5,4}
        // adds only 5.
        for(int i=1; i<indices.length && (indices[i] == lastIndex + 1); i++) {
            lastIndex = indices[i];
            
            // add next element if it continues the range
            if(this.selectedPoints.add(indices[i])) {
                selectionChanged = true;
            }
        }
        
        // deselect all range which is not included in new range
        IndexRange[] ranges = IndexRange.toIndexRanges(getSelection());
        for(IndexRange range : ranges) {
            if(!range.contains(firstIndex)) {
                removeIndices(range.toIndexArray());
                selectionChanged = true;
            }
        }
        
        return selectionChanged;
    }
    
    private boolean addMultipleIntervalSelection(int[] indices) {
        assert indices != null;
        
        boolean selectionChanged = false;
        for(int i=0; i<indices.length; i++) {
            if(this.selectedPoints.add(indices[i])) {
                selectionChanged = true;
            }
        }
        
        return selectionChanged;
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#setSelection(int, int)
     */
    public boolean setSelection(int fromIndex, int toIndex) {
        // Clearing first means only the single event from addSelection is fired.
        if(fromIndex < 0 || fromIndex > toIndex) {
            throw new IllegalArgumentException("Incorrect index range specified [" + 
                    fromIndex + ", " + toIndex + "]");
        }

        this.selectedPoints.clear();
        return addSelection(fromIndex, toIndex);
    }

    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#clearSelection()
     */
    public boolean clearSelection() {
        // No event when the selection is already empty.
        if(isSelectionEmpty()) {
            return false;
        }
        
        this.selectedPoints.clear();
        fireSelectionChanged();
        
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#isSelectedIndex(int)
     */
    public boolean isSelectedIndex(int index) {
        return this.selectedPoints.contains(index);
    }
    
    /*
     * (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#isSelectionEmpty()
     */
    public boolean isSelectionEmpty() {
        return this.selectedPoints.isEmpty();
    }

    /* (non-Javadoc)
     * @see cern.jdve.PointsSelectionModel#removeSelection(int, int)
     */
    public boolean removeSelection(int fromIndex, int toIndex) {
        if(fromIndex < 0 || fromIndex > toIndex) {
            throw new IllegalArgumentException("Incorrect index range specified [" + 
                    fromIndex + ", " + toIndex + "]");
        }
        
        return removeSelection(rangeToIndexArray(fromIndex, toIndex));
    }
    
    private static int[] rangeToIndexArray(int fromIndex, int toIndex) {
        final int[] indices = new int[toIndex - fromIndex + 1];
        for(int i=0; i<indices.length; i++) {
            indices[i] = fromIndex + i;
        }
        return indices;
    }

    /**
     * Notifies the registered PointsSelectionListener instances
     * with a PointsSelectionEvent carrying the current selection.
     */
    protected void fireSelectionChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        
        // Built only if a PointsSelectionListener is registered, and one event instance is shared
        // by all of them.
        PointsSelectionEvent e = null;
        int[] selection = null;
        
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i]==PointsSelectionListener.class) {
                if(e == null) {
                    selection = getSelection();
                    e = new PointsSelectionEvent(this, selection);
                }
                
                ((PointsSelectionListener) listeners[i+1]).selectionChanged(e);
            }
        }
    }
}
