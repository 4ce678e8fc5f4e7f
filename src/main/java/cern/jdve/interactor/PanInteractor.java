package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.utils.DoublePoint;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>An interactor that lets the user to shift chart scales by dragging the
 *  mouse. When this interactor is activated the user can drag the chart area
 *  (a hand cursor is shown while dragging) by pressing the left mouse button
 *  (actualy the button defined in mouseButton field).
 *  </p>
 *  <p>After adding this interactor to chart it can be enabled and activated by invoking
 *  <code>setEnabled(true)</code> and  <code>setActive(true)</code> methods. Activating and
 *  deactivating the interactor can be also perform using toolbar button from getToolBarComponents
 *  array that should be added to chart toolbar.
 *  </p>
 *  <p>The mouse button that is responsible for panning can be set using setMouseButton method.
 *  By default it's left mouse button (MouseEvent.BUTTON1)
 *  <p>
 */
public class PanInteractor extends ChartInteractor{
	
	/**
	 * Shown only while a drag is in progress; the chart cursor is reset to null when the pan
	 * button is released.
	 */
	private final Cursor cursor;
	private Point prevDisplayPoint; //the previous display point - used for moving
	private DoublePoint prevDataPoint;
    private Component[] toolBarComponents;
    private int mouseButton;
    private int mouseButtonMask;
	
	/**
	 * Creates a PanInteractor
	 */
	public PanInteractor(){
	    // The y axis index is ignored, so this simply delegates with 0.
	    this(0);
	}
	
	 /**
     * Creates a PanInteractor
     * @param yAxisIndex y axis index (not used)
     */
    public PanInteractor(int yAxisIndex){
        // Both base arguments are fixed at 0 whatever yAxisIndex is passed; the drag always
        // scrolls through getChart().scroll(x, y).
        super(0, 0);
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        // Without both masks the chart would deliver neither the press/release events nor the drag
        // events this interactor relies on.
        super.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setMouseButton(MouseEvent.BUTTON1);
        
        // A new instance does nothing until both setEnabled(true) and setActive(true) are called.
        super.setEnabled(false);
		super.setActive(false);
    }
    
    /**
     * Returns the button that should be used for panning.
     * It can be mouse button1, button2 or button3
     * @return the mouse button used for panning
     */
    public int getMouseButton(){
    	return mouseButton;
    }
    
    /**
     * Sets the button that shohld be used for panning
     * @param mouseButton the mouse button (one of <code>MouseEvent.BUTTON1,BUTTON2,BUTTON3</code>)
     */
    public void setMouseButton(int mouseButton){
    	this.mouseButton = mouseButton;
    }
    
    /**
     * Returns the modifiers mask used to initiate pan action. 
     * See <code>InputEvent.getModifiersEx()</code> for more details.
     * @return the button mask
     */
    public int getMouseButtonMask(){
    	return mouseButtonMask;
    }
    
    /**
     * Sets the modifiers mask used to initiate pan.
     * See {@link InputEvent#getModifiersEx()} for possible values.
     * Note that the appropriate button down mask will be added automatically, so masks like:
     * <pre>
     * InputEvent.SHIFT_DOWN_MASK 
     * </pre>
     * 
     * or
     * 
     * <pre>
     * InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK 
     * </pre>
     * 
     * are good, but InputEvent.SHIFT (without _DOWN attribute) wouldn't work.
     * 
     * The default is 0.
     * 
     * @param newMask the modifiers mask
     */
    public void setMouseButtonMask(int newMask){
    	this.mouseButtonMask = newMask;
    }
    
	public int getType() {
		return PAN;
	}	
	
	
	public Component[] getToolBarComponents() {
		// The button is built once and cached, so later calls return the same array and the same
		// listener.
		if (this.toolBarComponents ==null){
			this.toolBarComponents = new Component[1];
			
			//button for the pan interactor
			final JToggleButton btnPan = new JToggleButton(new ImageIcon(PanInteractor.class
					.getResource("hand.gif")));
			btnPan.setActionCommand("pan");
			// The initial button state mirrors the interactor; afterwards the button only drives
			// setActive and does not follow outside changes.
			btnPan.setSelected(PanInteractor.this.isEnabled()
					&& PanInteractor.this.isActive());
			btnPan.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {					
					boolean active = btnPan.isSelected();
					PanInteractor.this.setActive(active);
				}
			});
			btnPan.setToolTipText("<html><center><b>Shift scales</b></center>"
					+ "Usage:<br/>" + "To shift scales drag the chart area<br/>"
					+ "using left mouse button or use arrow keys.</html>");
			this.toolBarComponents[0] = btnPan;
		}
		return this.toolBarComponents;
	}
	
	public void processMouseEvent(MouseEvent evt){		
		//start pan event, set cursor and take coordinates
		if (isStartPanEvent(evt)){
			// The previous display point is taken on press so the first drag step measures from
			// where the button went down.
			super.setCursor(this.cursor);
			this.prevDisplayPoint = evt.getPoint();				
			setInOperation(true);
			
		//stop pan event, restore old cursor and set prev data point to null
		}else if (isStopPanEvent(evt)){
			super.setCursor(null);
			// Only prevDataPoint is cleared; prevDisplayPoint is overwritten by the next press
			// before it is read again.
			this.prevDataPoint = null;		
			setInOperation(false);
		}	    
	}
	
	public void processMouseMoutionEvent(MouseEvent evt){		
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation())
			move(evt.getPoint());
	}
	
	/**
	 * Checks if the event passed here is associated with starting pan
	 */	
	private boolean isStartPanEvent(InputEvent evt){	
		//interactor is disabled - false
		if (!isEnabled())
			return false;
		
		//interactor is enabled and active
		else if (isActive()){
			MouseEvent mevt =	(MouseEvent)evt;
			
			// The modifiers must match exactly, so any extra held key (for example Shift with a
			// mask of 0) stops the pan from starting.
			if (mevt.getID() == MouseEvent.MOUSE_PRESSED 
					&& mevt.getButton() == getMouseButton()
					&& mevt.getModifiersEx() == (getMouseButtonMask() | MouseEvent.getMaskForButton(getMouseButton())))
				return true;
			else
				return false;
		}else
			return false;
	}
	
	/**
	 * Checks if the event passed here is associated with ending pan
	 */
	private boolean isStopPanEvent(InputEvent evt){
		if (isInOperation()){
			MouseEvent mevt = (MouseEvent)evt;
			
			// The release must come from the same button; releasing another button leaves the pan
			// running.
			if (mevt.getID() == MouseEvent.MOUSE_RELEASED && mevt.getButton() == getMouseButton())
				return true;
			else
				return false;
		}else
			return false;
	}	
	
	/**
	 * Both points are converted to data space against the current scales, so each step converts
	 * afresh after the previous scroll.
	 */
	private void move(Point newPoint){
		//old mobile point
		this.prevDataPoint = getCoordinateSystem().toData(prevDisplayPoint,false);
					
		//new, current mobile point
		DoublePoint currDataPoint = getCoordinateSystem().toData(newPoint,false);	
					
		//change in domain axis
		double xDiff = currDataPoint.getX() - prevDataPoint.getX();
		//change in range axis
		double yDiff = currDataPoint.getY() - prevDataPoint.getY();
		
		// Negated so the data follows the mouse: dragging right by 2 data units scrolls the view
		// by -2.
		getChart().scroll(-xDiff,-yDiff);			
		
		// Keeps steps incremental; without it each drag event would re-apply the whole distance
		// from the press.
		this.prevDisplayPoint = newPoint;
	}	
	
}
