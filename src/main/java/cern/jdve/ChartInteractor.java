package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.event.ChartInteractionListener;
import cern.jdve.interactor.AddPointInteractor;
import cern.jdve.interactor.AlignPointsInteractor;
import cern.jdve.interactor.ChangePointInteractor;
import cern.jdve.interactor.CursorInteractor;
import cern.jdve.interactor.DataPickerInteractor;
import cern.jdve.interactor.FactorPointsInteractor;
import cern.jdve.interactor.FlattenPointsInteractor;
import cern.jdve.interactor.HighlightInteractor;
import cern.jdve.interactor.MovingAverageSmoothingInteractor;
import cern.jdve.interactor.PanInteractor;
import cern.jdve.interactor.RemovePointInteractor;
import cern.jdve.interactor.ScrollInteractor;
import cern.jdve.interactor.ZoomInteractor;
import cern.jdve.utils.AssertUtils;
import cern.jdve.utils.DisplayPoint;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.event.EventListenerList;

/**
 * ChartInteractor is a base class for all chart interactors. Each chart has a set of chart interactors. Chart uses them 
 * for handling mouse events. Chart can accept any number of chart interactors. But the order in which they are
 * registered is important! The mouse events are redirected to the first interactor that can handle them. ChartInteractor 
 * can also define tool bar components and popup actions (see Chart).
 */
public abstract class ChartInteractor {

    // listener events mask
    private long eventTypes = 0;

    /** Name of chart property */
    public static final String PROPERTY_CHART = "chart";

    /** Name of pick distance property */
    public static final String PROPERTY_PICK_DISTANCE = "pickDistance";

    /** Name of enabled property */
    public static final String PROPERTY_ENABLED = "enabled";

    /** Name of active property */
    public static final String PROPERTY_ACTIVE = "active";

    /** Zoom interactor */
    public static final int ZOOM = 201;

    /** Pan interactor */
    public static final int PAN = 202;

    /** Add points interactor */
    public static final int ADD_POINTS = 203;

    /** Change points interactor */
    public static final int CHANGE_POINTS = 204;

    /** Remove points interactor */
    public static final int REMOVE_POINTS = 205;

    /** Align points interactor */
    public static final int ALIGN_POINTS = 206;

    /** Data picker interactor */
    public static final int DATA_PICKER = 207;
    public static final int DATARANGE_PICKER = 214;

    /** Scroll interactor */
    public static final int SCROLL = 208;

    /** Highlight interactor */
    public static final int HIGHLIGHT = 209;

    /** Flatten points interactor */
    public static final int FLATTEN_POINTS = 210;

    /** Horizontal cursor interactor */
    public static final int CURSOR_HORIZONTAL = 211;
    
    /** Vertical cursor interactor */
    public static final int CURSOR_VERTICAL = 212;

    /** Factor points interactor */
    public static final int FACTOR_POINTS = 213;
    
    /** Smooth points interactor */
    public static final int SMOOTH_POINTS = 215;
    

    /**
     * Maps a type constant to a new interactor. DATARANGE_PICKER and SMOOTH_POINTS have no case
     * here, so passing either throws IllegalArgumentException like any unknown value.
     * CURSOR_HORIZONTAL and CURSOR_VERTICAL share one class and differ only by the boolean passed
     * in.
     */
    static ChartInteractor create(int type) {
	switch(type) {
	case ZOOM: return new ZoomInteractor();
	case PAN:return new PanInteractor();
	case ADD_POINTS:return new AddPointInteractor();
	case CHANGE_POINTS: return new ChangePointInteractor();
	case REMOVE_POINTS: return new RemovePointInteractor();
	case ALIGN_POINTS: return new AlignPointsInteractor();
	case DATA_PICKER: return new DataPickerInteractor();
	case SCROLL: return new ScrollInteractor();
	case HIGHLIGHT: return new HighlightInteractor();
	case FLATTEN_POINTS: return new FlattenPointsInteractor();
	case CURSOR_HORIZONTAL: return new CursorInteractor(false);
	case CURSOR_VERTICAL: return new CursorInteractor(true);
	case FACTOR_POINTS: return new FactorPointsInteractor();
	default: throw new IllegalArgumentException("Incorrect interactor type!");
	}
    }
    
    /**
     * Creates a set of default chart interactors used for editing.
     * @see PanInteractor
     * @see ZoomInteractor
     * @see DataPickerInteractor
     * @see AddPointInteractor
     * @see RemovePointInteractor
     * @see ChangePointInteractor
     * @see AlignPointsInteractor
     * @see FlattenPointsInteractor
     * @see FactorPointsInteractor
     * @see ScrollInteractor
     * @see MovingAverageSmoothingInteractor
     */
    public static ChartInteractor[] createEditIteractors() {
	// The array size must match the number of slots filled below. Order matters because the chart
	// hands each event to the first interactor that can handle it, so Pan gets the first chance
	// and Smooth the last.
	ChartInteractor[] interactors = new ChartInteractor[11];
	
	// Pan
	interactors[0] = new PanInteractor();
	// Zoom
	interactors[1] = new ZoomInteractor();
	// Data picker
	interactors[2] = new DataPickerInteractor();
	// Add point
	interactors[3] = new AddPointInteractor();
	// Remove point
	interactors[4] = new RemovePointInteractor();
	// Change points
	interactors[5] = new ChangePointInteractor();
	// Align points
	interactors[6] = new AlignPointsInteractor();
	// Flatten points
	interactors[7] = new FlattenPointsInteractor();
	// Factor points
	interactors[8] = new FactorPointsInteractor();
	// Scroll
	interactors[9] = new ScrollInteractor();
	// Smooth points
	interactors[10] = new MovingAverageSmoothingInteractor();
	
	return interactors;
    }    

    /** 
     * Protected constructor called from this package subclasses
     */
    protected ChartInteractor() {
	// Defaults to Y axis 0 and an empty event mask, so a subclass using this constructor receives
	// no mouse events until it calls enableEvents.
	this(0, 0);
    }
    
    /** 
     * Protected constructor called from this package subclasses
     * @param eventTypes mask of events types, one or more AWT AWTEvent listener types
     * @see java.awt.AWTEvent#MOUSE_MOTION_EVENT_MASK
     * @see java.awt.AWTEvent#MOUSE_EVENT_MASK
     */
    protected ChartInteractor(int eventTypes) {
	this(0, eventTypes);
    }
    
    /** 
     * Protected constructor called from this package subclasses
     * @param axisIndex index of the most probable Y axis 
     * @param eventTypes mask of events types, one or more AWT AWTEvent listener types
     * @see java.awt.AWTEvent#MOUSE_MOTION_EVENT_MASK
     * @see java.awt.AWTEvent#MOUSE_EVENT_MASK
     */
    protected ChartInteractor(int axisIndex, int eventTypes) {
	// axisIndex picks the Y axis for getCoordinateSystem(), getYAxis() and the repaint helpers.
	// The X axis is shared, so no index is needed for it.
	this.axisIndex = axisIndex;
	this.eventTypes = eventTypes;
    }

    // Private members
    private Chart chart;
    private int axisIndex = 0;
    private boolean inOperation = false;
    protected Cursor cursor;
    private boolean enabled = true;
    private boolean active = true;
    private int pickDistance = 5;
    private final EventListenerList listenerList = new EventListenerList();
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Returns chart associated with this chart interactor.
     * @return chart associated with this chart interactor
     * @see Chart
     */
    public Chart getChart() {
	return chart;
    }
    
    /**
     * The new chart is stored before the hooks run, so chartConnected() already sees it through
     * getChart(). chartDisconnected() gets the previous chart, which may itself be null if no
     * chart was set before. The property event fires last, after the hook has finished.
     */
    void setChart(Chart chart) {
	// set parent
	Chart oldChart = this.chart;
	this.chart = chart;
	
	if(this.chart == null) {
	    // detach
	    chartDisconnected(oldChart);
	} else {
	    // attach
	    chartConnected();	
	}
	propertyChangeSupport.firePropertyChange(PROPERTY_CHART, oldChart, this.chart);	
    }
    
    /**
     * Invoked when chart is set!
     */
    protected void chartConnected() {
	
    }
    
    /**
     * Invoked when chart is unset!
     */
    protected void chartDisconnected(Chart p) {
		
    }
    
    /**
     * Returns plot rectangle
     * @return plot rectangle
     */
    protected final Rectangle getPlotRect() {
	// Returns null while no chart is attached, so callers must check for null before using the
	// rectangle.
	return (getChart() != null)?(getChart().getArea().getPlotRect()):null;
    }

    /**
     * Returns associated coordinate system. For Y axis, the coordinate system with index
     * specified in the constructor is returned.
     * @return associated coordinate system or null if there's no one or chart is not set
     */
    protected final CoordinateSystem getCoordinateSystem() {
	return getCoordinateSystem(axisIndex);
    }
 
    /**
     * Returns coordinate system for specified Y axis
     * @param axisIndex Y axis index
     * @return coordinate system for specified Y axix or null
     */
    protected final CoordinateSystem getCoordinateSystem(int axisIndex) {
	return (chart != null)?chart.getCoordinateSystem(axisIndex):null;
    }

    /**
     * Returns associated X axis
     * @return associated axis or null if there's no one or chart is not set
     */
    protected final Axis getXAxis() {
	return (chart != null)?chart.getXAxis():null;
    }

    /**
     * Returns associated Y axis
     * @return associated axis or null if there's no one or chart is not set
     */
    protected final Axis getYAxis() {
	return (chart != null)?chart.getYAxis(axisIndex):null;
    }

    /**
     * Returns axis with chart's associated with this interactor
     * @return axis's index 
     */
    protected final int getYAxisIndex() {
	return axisIndex;
    }

    /**
     * Adds specified events to view interactions
     * @param eventTypes mask of events types, one or more AWT AWTEvent listener types
     * @see java.awt.AWTEvent#MOUSE_MOTION_EVENT_MASK
     * @see java.awt.AWTEvent#MOUSE_EVENT_MASK
     */
    protected final void enableEvents(long eventTypes) {
	// Bits are OR'd in, so enabling a mask that is already enabled changes nothing. For example,
	// MOUSE_EVENT_MASK followed by MOUSE_MOTION_EVENT_MASK leaves both set.
	this.eventTypes |= eventTypes;
    }

    /**
     * Removes specified events from view interactions
     * @param eventTypes mask of events types, one or more AWT AWTEvent listener types
     * @see java.awt.AWTEvent#MOUSE_MOTION_EVENT_MASK
     * @see java.awt.AWTEvent#MOUSE_EVENT_MASK
     */
    protected final void disableEvents(long eventTypes) {
	// Clears only the given bits and leaves all other enabled types untouched.
	this.eventTypes &= ~eventTypes;
    }

    /**
     * Returns mask of events that the interactor is listening
     * @return mask of events that the interactor is listening
     */
    long getEventTypes() {
	return eventTypes;
    }

    /**
     * Returns type of chart interactor
     * @return chart interactor type
     */
    public abstract int getType();

    /**
     * Indicates that interactor has requested mouse grabbing. It means that interactor is in
     * operation and chart needs to redirect all mouse events only to this interactor.
     * @return true if interactor is in operation
     */
    public boolean isInOperation() {
	return inOperation;
    }

    /**
     * Called by interactor to inform chart that interactor has requested for mouse grabing
     * @param inOperation <code>true</code> if interactor has started an operation.
     */
    protected void setInOperation(boolean inOperation) {
        // While this is true, isHandling() returns true for any point, so the interactor must
        // clear it when the operation ends or it keeps receiving every event.
        this.inOperation = inOperation;
    }

    /**
     * Returns maximum distance for picking point in pixels. 
     * @return maximum distance of picking point in pixels
     * @see cern.jdve.event.ChartInteractionEvent
     */
    public int getPickDistance() {
	return pickDistance;
    }

    /**
     * Sets maximum distance of picking point in pixels.
     * @param pickDistance maximum distance of picking point in pixels
     * @see cern.jdve.event.ChartInteractionEvent
     */
    public void setPickDistance(int pickDistance) {
	// Negative distances are rejected before any state changes. Zero is accepted and means only an
	// exact hit counts.
	AssertUtils.gtEqThanZero("pick distance", pickDistance);
	int oldValue = this.pickDistance;
	this.pickDistance = pickDistance;
	propertyChangeSupport.firePropertyChange(PROPERTY_PICK_DISTANCE, oldValue, this.pickDistance);
    }
    
    /**
     * Creates and returns instance of ChartDataPicker to be used.
     * @param point point
     * @return new instance of ChartDataPicker
     */
    protected ChartDataPicker createDataPicker(Point point) {
 	// The picker is built with the current pickDistance, so a later setPickDistance affects only
 	// pickers created after it.
 	return new DefaultChartDataPicker(point.x, point.y, pickDistance);  
    }
    
    /**
     * Picks data from specified data picker if there are any. Returns null otherwise.
     * @param dataPicker data picker to pick data from.
     * @return picked data point or null if there's no data to be picked
     * @see ChartDataPicker
     * @see DisplayPoint
     */
    protected DisplayPoint pickData(ChartDataPicker dataPicker) {
	// The null check on the picker happens even when no chart is attached. Without a chart the
	// result is null.
	AssertUtils.notNull("data picker", dataPicker);
	return (getChart() != null)?getChart().getDisplayPoint(dataPicker):null;
    }

    /**
     * Picks data at display point with coordinates (x, y)
     * @param p display point
     * @return picked data point or null if there's no data to be picked
     * @see DisplayPoint
     */
    protected DisplayPoint pickData(Point p) {
	return pickData(createDataPicker(p));
    }

    /** 
     * Handles AWT/Swing mouse event. 
     * @param evt mouse event to handle
     * @see java.awt.event.MouseEvent
     */
    public void processMouseEvent(MouseEvent evt) {
    }
    
    /** 
     * Handles AWT/Swing mouse motion event.
     * @param evt mouse motion event
     * @see java.awt.event.MouseEvent
     */
    public void processMouseMoutionEvent(MouseEvent evt) {
    }
    
    /**
     * Called to decide whether the interactor can handle either given mouse or
     * motion event.
     * The default implementation returns true if interactor is either in operation
     * or in case if it is enabled and the point (x, y) is inside the plotting figure.
     * @param x x coordinate of the point on which event occurred
     * @param y y coordinate of the point on which event occurred
     * @return true if interactor can handle the event
     */
    public boolean isHandling(int x, int y) {
	// An interactor in operation claims every point, even outside the plot or while disabled. This
	// keeps a drag alive when the mouse leaves the plot area.
	if(isInOperation()) {
	    return true;
	} else {
	    if(isEnabled()) {
		// Unlike getPlotRect(), this calls getChart() without a null check, so it needs a chart to
		// be attached.
		Rectangle rect = getChart().getArea().getPlotRect();
		if(rect != null) {
		    return rect.contains(x, y);
		} else {
		    return false;
		}
	    } else {
		return false;
	    }
	}
    }
   
    /** 
     * Adds chart interaction listener
     * @param listener chart interaction listener to add
     */
    public void addChartInteractionListener(ChartInteractionListener listener) {
	listenerList.add(ChartInteractionListener.class, listener);	
    }

    /** 
     * Removes chart interaction listener
     * @param listener chart interaction listener to remove
     */
    public void removeChartInteractionListener(ChartInteractionListener listener) {
	listenerList.remove(ChartInteractionListener.class, listener);
    }
	
    /** 
     * Adds property change listener
     * @param listener property change listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
	propertyChangeSupport.addPropertyChangeListener(listener);
    }
	
    /** 
     * Removes property change listener
     * @param listener property change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
	propertyChangeSupport.removePropertyChangeListener(listener);
    }    
	
	
    /** 
     * Fires interaction event to registered listeners 
     * @param e chart interaction event to fire
     */
    protected void fireChartInteractionEvent(ChartInteractionEvent e) {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length-2; i>=0; i-=2) {
	    // EventListenerList stores pairs of class and listener side by side, hence the step of 2.
	    // Walking from the end notifies the most recently added listener first.
	    if (listeners[i] == ChartInteractionListener.class) {
		((ChartInteractionListener)listeners[i+1]).interactionPerformed(e);
	    }
	}
    }	

    /** 
     * Fires interaction event to registered listeners specifying data picker. Data is picked and and interaction event is
     * fired to all registered listeners.
     * @param point point at which interaction event occurred
     * @return true if interaction event has been fired (there is picked data)
     * @deprecated
     */
    @Deprecated
    protected boolean fireChartInteractionEvent(Point point) {
	// No event is fired when nothing lies within pickDistance of the point. The return value tells
	// the caller whether a point was found.
	DisplayPoint p = pickData(point);
	if(p != null) {
	    ChartInteractionEvent evt = new ChartInteractionEvent(this, p);
	    fireChartInteractionEvent(evt);
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Returns true if interactor is enabled, otherwise false.
     * @return true if interactor is enabled, otherwise false
     */
    public boolean isEnabled() {
	return enabled;
    }
    
    /**
     * Enables or disables interactor.
     * @param enabled parameter indicating whether interactor is enabled or disabled
     */
    public void setEnabled(boolean enabled) {
	boolean oldValue = this.enabled;
	this.enabled = enabled;
	// PropertyChangeSupport skips firing when the old and new values are equal, so setting the
	// same value twice notifies listeners only once.
	propertyChangeSupport.firePropertyChange(PROPERTY_ENABLED, oldValue, this.enabled);
    }

    /**
     * Returns true if interactor is active, otherwise false.
     * @return true if interactor is active, otherwise false
     */
    public boolean isActive() {
	return active;
    }
    
    /**
     * Sets whether interactor is active or not to respond on key events.
     * @param active flag indicating whether interactor is active of not
     */
    public void setActive(boolean active) {
	boolean oldValue = this.active;
	this.active = active;
	propertyChangeSupport.firePropertyChange(PROPERTY_ACTIVE, oldValue, this.active);
    }

    /**
     * Processes key event. Invoked if interactor is active (isActive() returns true)
     * and there is key event.
     * @param evt key event to handle
     * @see #isActive
     * @see java.awt.event.KeyListener
     */
    public void processKeyEvent(KeyEvent evt) {	
    }

    /**
     * Returns tool bar components that will be added to associated tool bar in the beginning
     * of tool bar.
     * @return tool bar component to be displayed in the beginning of associated tool bar. 
     * Returns empty array if there is no one.
     */
    public Component[] getToolBarComponents() {
	// A new empty array is returned each time, never null, so callers can iterate over it without
	// checking.
	return new Component[0];
    }

    /**
     * Returns popup actions to be added to associated pop-up menu.
     * @return pop-up actions for associated pop-up menu or
     * empty array if there are no one.
     */
    public Action[] getPopupActions() {
	return new Action[0];
    }
    
    /**
     * Temporary sets specified cursor
     * @param newCursor cursor to set
     */
    protected void setCursor(Cursor newCursor) {
	// Comparison is by reference, so the chart cursor is only set when a different Cursor object
	// is passed. This method needs a chart to be attached.
	if(this.cursor != newCursor) {
	    this.cursor = newCursor;
	    chart.setCursor(newCursor);
	}
    }
    
    /**
     * Returns cursor for current state.
     * @return cursor for current state
     */
    Cursor getCursor() {
	return cursor;
    }

    /** 
     * Repaints specified chart.
     * @param chart to be repainted
     */
    protected static void repaintChart(Chart chart) {
	chart.repaintChart();
    }

    /** 
     * Forces chart repaint. 
     */
    protected void repaintChart() {
	getChart().repaintChart();
    }
    
    /**
     * Returns specified data set's points selection model
     * @param chart chart on which to search for points selection model
     * @param dataSet data set for which to return points selection model
     * @return points selection model for specified data set or null if chart doesn't defined one
     */
    protected static PointsSelectionModel getPointsSelectionModel(Chart chart, DataSet dataSet) {
        // Checks first and returns null rather than asking the chart for a model it has not
        // defined for this data set.
        if (!chart.isPointsSelectionModelDefined(dataSet)) {
    	    return null;
        }
        return chart.getPointsSelectionModel(dataSet);	    
    }

    /**
     * Converts a button number such as MouseEvent.BUTTON1 into the matching modifier-ex mask, for
     * example BUTTON1_DOWN_MASK, which can be tested against MouseEvent.getModifiersEx(). NOBUTTON
     * and any extra buttons throw IllegalArgumentException.
     */
    protected int getMaskForButton(int mouseButton) {
	switch(mouseButton) {
        	case MouseEvent.BUTTON1: return MouseEvent.BUTTON1_DOWN_MASK;
        	case MouseEvent.BUTTON2: return MouseEvent.BUTTON2_DOWN_MASK;
        	case MouseEvent.BUTTON3: return MouseEvent.BUTTON3_DOWN_MASK;
        	default: throw new IllegalArgumentException("Incorrect mouse button!");
	}
    }
    
    /**
     * Synchronizes coordinate system of this interactor with specified related.
     * 
     * @param relatedInteractor related (most probably same type of) interactor
     * @param sync flag indicating whether to synchronize or un-synchronize coordinate system of 
     * this interactor with related one
     */
    protected void synchronizeWith(ChartInteractor relatedInteractor, boolean sync) {
	// default does nothing
    }

    /**
     * A selection hint with nothing selected: no index is selected, the data set is null, and the
     * index array is empty.
     */
    protected static class InteractorSelectionHint implements SelectionHint {
	    public boolean isSelected(int index) {
	        return false;
	    }
	    public DataSet getDataSet() {
	        return null;
	    }
	    public int[] getSelectedIndices() {
	        return new int[0];
	    }
    }
}
