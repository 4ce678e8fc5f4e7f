package cern.jdve;

import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>InteractorManager</code> class handles all operations related to
 * chart interactors (<code>ChartInteractor</code> class instances) and is
 * responsible for forwarding the events to the interactors of a chart.
 */
class InteractorManager implements MouseListener, MouseMotionListener, KeyEventDispatcher
{
	private List<ChartInteractor> interactors;
	private List<ChartInteractor> mouseListeners;
	private List<ChartInteractor> mouseMotionListeners;
	private List<ChartInteractor> keyboardListeners;
	
	private final Chart chart;
	/**
	 * Tracks whether the last mouse move was inside the plot rectangle, so the cursor changes only
	 * when the pointer crosses its edge.
	 */
	private boolean mouseInPlotArea = false;
	
	InteractorManager(Chart chart)
	{
		this.chart = chart;
	}
	
	/**
	 * Adding the same interactor twice has no effect. A new interactor is bound to this chart
	 * before it joins the per-event lists, which keep the order in which interactors were added.
	 */
	void addInteractor(ChartInteractor interactor)
	{
		if(interactor == null)
			throw new IllegalArgumentException("ChartInteractor must be non-null!");
		
		if(interactors == null)
			interactors = new ArrayList<ChartInteractor>();
		
		if(!interactors.contains(interactor))
		{
			interactors.add(interactor);
			interactor.setChart(chart);
			this.registerInteractorEvents(interactor);
		}
	}
	
	/**
	 * Unbinds the interactor from the chart and drops it from every event list. An interactor that
	 * was never added is ignored.
	 */
	void removeInteractor(ChartInteractor interactor)
	{
		if(interactors != null)
		{
			if(interactors.contains(interactor))
			{
				interactors.remove(interactor);
				interactor.setChart(null);
				this.unregisterInteractorEvents(interactor);
			}	
		}
				
	}
	
	void removeAllInteractors()
	{
		if(interactors != null)
		{
			// Iterates over a copy because removeInteractor changes the live list during the loop.
			for(ChartInteractor temp : new ArrayList<ChartInteractor>(interactors))
			{
				this.removeInteractor(temp);
			}
		}
	}
	
	ChartInteractor[] getInteractors()
	{
		// Returns an empty array rather than null when nothing was added; the returned array is a
		// new one each call.
		if(interactors == null)
			return new ChartInteractor[0];
		return interactors.toArray(new ChartInteractor[interactors.size()]);
	}
	
	/**
	 * With no interactors at all, any index is out of range, including 0.
	 */
	ChartInteractor getInteractor(int index)
	{
		if(interactors != null)
			return interactors.get(index);
		throw new IndexOutOfBoundsException("There is no interactor with the specified index!");
	}
	
	int getInteractorsCount()
	{
		return interactors != null ? interactors.size() : 0;
	}
	
	/**
	 * Each bit of getEventTypes selects one list: 0x10 for mouse events, 0x20 for motion events, 8
	 * for key events. For example, a value of 0x38 registers the interactor in all three lists.
	 */
	private void registerInteractorEvents(ChartInteractor interactor)
	{
		// mouse events
		if((interactor.getEventTypes() & 0x10L) != 0L)
		{
			if(mouseListeners == null)
				mouseListeners = new ArrayList<ChartInteractor>();
			mouseListeners.add(interactor);
		}
		
		// mouse motion events
		if((interactor.getEventTypes() & 0x20L) != 0L)
		{
			if(mouseMotionListeners == null)
				mouseMotionListeners = new ArrayList<ChartInteractor>();
			mouseMotionListeners.add(interactor);
		}
		
		// key events
		if((interactor.getEventTypes() & 8L) != 0L)
		{
			if(keyboardListeners == null)
				keyboardListeners = new ArrayList<ChartInteractor>();
			keyboardListeners.add(interactor);
		}
	}
	
	private void unregisterInteractorEvents(ChartInteractor interactor)
	{
		if((interactor.getEventTypes() | 0x10L) != 0L && mouseListeners != null)
			mouseListeners.remove(interactor);
		
		if((interactor.getEventTypes() | 0x20L) != 0L && mouseMotionListeners != null)
			mouseMotionListeners.remove(interactor);
		
		if((interactor.getEventTypes() | 8L) != 0L && keyboardListeners != null)
			keyboardListeners.remove(interactor);
	}
	
	/**
	 * Dispatches the MouseEvent event to all interactors that are handling
	 * the (x,y) coordinates of this event and are registered for mouse events.
	 * 
	 * The interactors are processed in order of their indexes. If an interactor
	 * consumes the event, then the processing is stopped.
	 * 
	 * @param evt - the MouseEvent event
	 */
	public void dispatchMouseEvent(MouseEvent evt)
	{
		if(mouseListeners != null)
		{
			for(ChartInteractor interactor : mouseListeners)
			{
				// Only interactors whose isHandling accepts the event's coordinates see the event;
				// others are skipped without stopping the loop.
				if(interactor.isHandling(evt.getX(), evt.getY()))
				{
					interactor.processMouseEvent(evt);
					if(evt.isConsumed())
						break;
				}
			}
		}
	}
	
	/**
	 * Dispatches the MouseMotionEvent event to all interactors that are
	 * handling the (x,y) coordinates of this event and are registered for
	 * mouse motion events.
	 * 
	 * The interactors are processed in order of their indexes. If an interactor
	 * consumes a drag event, then the processing is stopped.
	 * 
	 * @param evt - the MouseMotionEvent event
	 */
	public void dispatchMouseMotionEvent(MouseEvent evt)
	{
		if(mouseMotionListeners != null)
		{
			for(ChartInteractor interactor : mouseMotionListeners)
			{
				if(interactor.isHandling(evt.getX(), evt.getY()))
				{
					interactor.processMouseMoutionEvent(evt);
					// Consuming a plain move does not stop the loop, so every matching interactor
					// still sees moves. Only a consumed drag ends it.
					if(evt.isConsumed() && evt.getID() == MouseEvent.MOUSE_DRAGGED)
						break;
				}
			}
		}
	}
	
	/**
	 * Dispatches the KeyEvent event to all interactors that are registered for
	 * key events.
	 * 
	 * The interactors are processed in order of their indexes. If an interactor
	 * consumes the event, then the processing is stopped.
	 * 
	 * @param evt - the KeyEvent event
	 */
	public boolean dispatchKeyEvent(KeyEvent evt)
	{
		if(keyboardListeners != null)
		{
			for(ChartInteractor interactor : keyboardListeners)
			{
				// Key events are not filtered by position. Returning true tells the AWT focus
				// manager that the event was handled and must not be dispatched further.
				interactor.processKeyEvent(evt);
				if(evt.isConsumed())
					return true;
			}
		}
		return false;
	}

	public void mouseClicked(MouseEvent evt)
	{
		dispatchMouseEvent(evt);
	}

	public void mouseEntered(MouseEvent evt)
	{
		dispatchMouseEvent(evt);
	}

	public void mouseExited(MouseEvent evt)
	{
		dispatchMouseEvent(evt);
	}

	public void mousePressed(MouseEvent evt)
	{
		dispatchMouseEvent(evt);
	}

	public void mouseReleased(MouseEvent evt)
	{
		dispatchMouseEvent(evt);
	}
	
	public void mouseDragged(MouseEvent evt)
	{
		dispatchMouseMotionEvent(evt);
	}
	
	public void mouseMoved(MouseEvent evt)
	{
		// The cursor is updated before the interactors run, so they see the cursor already
		// switched for the plot area.
		this.checkCursor(evt);
		dispatchMouseMotionEvent(evt);
	}
	
	private void checkCursor(MouseEvent evt)
	{
		Rectangle plotRect = chart.getArea().getPlotRect();
		if(plotRect != null)
		{
			if(!mouseInPlotArea && plotRect.contains(evt.getX(), evt.getY()))
			{
				setupCursor(true);
				mouseInPlotArea = true;
			}
			else if(mouseInPlotArea && !plotRect.contains(evt.getX(), evt.getY()))
			{
				setupCursor(false);
				mouseInPlotArea = false;
			}
		}
		else
		{
			// With no plot rectangle, the default cursor is restored and the pointer counts as
			// outside.
			setupCursor(false);
			mouseInPlotArea = false;
		}
	}
	
	/**
	 * Passing null to setCursor makes the chart use its default cursor.
	 */
	private void setupCursor(boolean setInteractorCursor)
	{
		if(setInteractorCursor)
		{
			// the first interactor providing a cursor wins
			for(int i = 0; i < getInteractorsCount(); i++)
			{
				Cursor cursor = interactors.get(i).getCursor();
				if(cursor != null)
				{
					chart.setCursor(cursor);
					break;
				}
			}
		}
		else
			chart.setCursor(null);
	}
}
