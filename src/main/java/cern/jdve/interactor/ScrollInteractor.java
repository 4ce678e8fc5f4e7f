package cern.jdve.interactor;

import cern.jdve.ChartInteractor;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

/**
 * <p>An interactor that lets the user to scroll the chart scales. To scroll the scales "<, ^, >, v" keys 
 * should be pressed. When "shift" is also holded then scrolling has 5x accelerator.</p>
 *  <p>After adding this interactor to chart it can be enabled and activated by invoking
 *  <code>setEnabled(true)</code> and  <code>setActive(true)</code> methods</p>
 */
public class ScrollInteractor extends ChartInteractor{
	
	public final static int UP = KeyEvent.VK_UP; //KeyEvent.VK_UP
	public final static int DOWN = KeyEvent.VK_DOWN; //KeyEvent.VK_DOWN
	public final static int LEFT = KeyEvent.VK_LEFT; //KeyEvent.VK_LEFT
	public final static int RIGHT = KeyEvent.VK_RIGHT; // KeyEvent.VK_RIGHT
	
	/**
	 * Both axes scroll by default.
	 */
	private boolean xScrollAllowed = true;	
	private boolean yScrollAllowed = true;
	
	private int delta;
	
	/**
	 * Create a ScrollInteractor interactor with default y axis index
	 */
	public ScrollInteractor(){
		this(0, true, true);
	}
	
	/**
	 * Create a ScrollInteractor interactor with default y axis index and given scrollabilty
	 * @param xScroll true if x scroll is allowed, otherwise false
	 * @param yScroll true if y scroll is allowed, otherwise false
	 */
	public ScrollInteractor(boolean xScroll, boolean yScroll){
		this(0, xScroll, yScroll);
	}
	
	/**
	 * Creates a ScrollInteractor interactor with specified y axis index and scrollabilty
	 * @param yAxisIndex base y axis index
	 * @param xScroll true if x scroll is allowed, otherwise false
	 * @param yScroll true if y scroll is allowed, otherwise false
	 */
	public ScrollInteractor(int yAxisIndex, boolean xScroll, boolean yScroll){
		super(yAxisIndex, 0);
		super.enableEvents(AWTEvent.KEY_EVENT_MASK);
		
		this.setXScrollAllowed(xScroll);
		this.setYScrollAllowed(yScroll);		
		// Default step is 10, passed to the coordinate system as a display distance per key press.
		setDelta(10);
	}
		
	/**
	 * Checks if x scroll is allowed.
	 * @return true if x scroll is allowed, otherwise false
	 */
	public boolean isXScrollAllowed() {
		return this.xScrollAllowed;
	}
	
	/**
	 * Allows (if parameter is set to true) the interactor to scroll the x axis.
	 */
	public void setXScrollAllowed(boolean xScroll) {
		this.xScrollAllowed = xScroll;
	}
	
	/**
	 * Checks if y scroll is allowed.
	 * @return true if y scroll is allowed, otherwise false
	 */
	public boolean isYScrollAllowed() {
		return this.yScrollAllowed;
	}
	
	/**
	 * Allows (if parameter is set to true) the interactor to scroll the y axis.
	 */
	public void setYScrollAllowed(boolean yScroll) {
		this.yScrollAllowed = yScroll;
	}
	
	/**
	 * Returns the delta value for the scrolling actions.
	 * @return delta value for scrolling actions
	 */
	public int getDelta(){
		return delta;
	}
	
	/**
	 * Sets the delta value for the scrolling actions.
	 * @param newDelta the delta value for scrolling actions
	 */
	public void setDelta(int newDelta){
		this.delta = newDelta;
	}

	public int getType() {
		return SCROLL;
	}	
	
	/* VK_UP, VK_DOWN, VK_LEFT, VK_RIGHT */
	@Override
	public void processKeyEvent(KeyEvent evt) {
		if (isScrollEvent(evt))
			scroll(evt.getKeyCode(),evt.isShiftDown());
	}
	
	protected void scroll(int direction, boolean withAccelerator){
		double xAmount = 0d, yAmount = 0d;
		
		// Shift multiplies the step, e.g. 10 becomes 50.
		int shift = getDelta();
		//with acelerator 5x
		if(withAccelerator)
			shift *= 5;
		
		switch (direction) {
		case KeyEvent.VK_LEFT:
			// Left and up scroll by negative amounts, right and down by positive ones; any other
			// key code leaves both amounts at 0.
			xAmount = -getCoordinateSystem().xDistanceToData(shift,true);
			break;
		case KeyEvent.VK_UP:
			yAmount = -getCoordinateSystem().yDistanceToData(shift, true);
			break;
		case KeyEvent.VK_RIGHT:
			xAmount = getCoordinateSystem().xDistanceToData(shift,true);
			break;
		case KeyEvent.VK_DOWN:
			yAmount = getCoordinateSystem().yDistanceToData(shift,true);
			break;
		}
						
		// Scrolls against this interactor's y axis index, unlike the pan interactor.
		getChart().scroll(getYAxisIndex(),xAmount,yAmount);
	}	
	
	private boolean isScrollEvent(KeyEvent evt){		
		// Only KEY_PRESSED counts, so holding a key repeats through auto-repeat presses while
		// releases are ignored.
		if (evt.getID() == KeyEvent.KEY_PRESSED)
			if (isXScrollAllowed()
					&& (evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_RIGHT))
				return true;
			else if (isYScrollAllowed()
					&& (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN))
				return true;
			else
				return false;
		else
			return false;
	}

}
