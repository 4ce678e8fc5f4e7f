package cern.jdve.interactor;

import cern.jdve.utils.DataWindow;

import java.util.Map;

/**
 * <p>ZoomHistoryInteractor is an interactor that let the user to zoom the figure
 * by dragging cursors on chart. In addition this interactor manages the zoom
 * history on chart by storing previous visible data windows. Navigation on zoom
 * history is done by overriding methods from super class.
 * 
 */
public class ZoomHistoryInteractor extends ZoomInteractor {
	
	// an index that indicates visible data windows in zoom history list
	private int actualZoomIndex;
	
	/**
	 * Create a ZoomHistoryInteractor zoom interactor with default y axis index and
	 * allowed zoom.
	 */
	public ZoomHistoryInteractor() {
		super();
		// -1 means the current view is not stored in the history yet.
		this.actualZoomIndex = -1;		
	}
	
	/**
	 * Creates a ZoomHistoryInteractor zoom interactor with given zooming abilities
	 * @param xZoom <code>true</code> if x zoom is allowed, otherwise <code>false</code>
	 * @param yZoom <code>true</code> if y zoom is allowed, otherwise <code>false</code>
	 */
	public ZoomHistoryInteractor(boolean xZoom, boolean yZoom) {
		super(xZoom, yZoom);
		this.actualZoomIndex = -1;
	}
	
	@Override
	protected void pushZoom(Map<Integer, DataWindow> dataWindows) {		
		//when new zoom then remove all zooms after actual index
		if ( actualZoomIndex > 0 && zoomList.size() > 0 )
		{
			int i = actualZoomIndex;
			for (i = actualZoomIndex; i >=0; i--)
			{
				zoomList.remove(0);		
			}
			actualZoomIndex = i;			
		}
		
		actualZoomIndex = -1;
		// Newest window sets are kept at index 0; larger indices are older.
		zoomList.add(0, dataWindows);
	}
	
	@Override
	Map<Integer, DataWindow> popZoom() {		
		Map<Integer,DataWindow> dataWindows;
		// Reads without removing; returns null when the index lies outside the list.
		if ((actualZoomIndex >= 0) && (actualZoomIndex < zoomList.size()))
		{
			dataWindows = zoomList.get(actualZoomIndex);
			return dataWindows;
		}	
		return null;
		
	}	
	
	@Override
	protected void zoomOut() {
		performPreviousZoom();
		
		boolean zoomIn = false;
		boolean zoomOrigin = false;
		ZoomInteractionEvent evt = new ZoomInteractionEvent(this, null, null, zoomIn,
				zoomOrigin);
		fireChartInteractionEvent(evt);
	}	
	
	/**
	 * Method returns to the previous zoom on chart. If there is no previous zoom in history 
	 * nothing happens and method returns.
	 */
	public void performPreviousZoom()
	{
		if (previousZoomAllowed())
		{
			Map<Integer,DataWindow> currentVisibleWindows = null;
			// On the first step back the current view is captured and stored at the front so it
			// can be returned to later.
			if (actualZoomIndex == -1)
			{
				currentVisibleWindows = getCurrentVisibleWindows();
			}
			else
			{
				currentVisibleWindows = popZoom();	
			}
			
			actualZoomIndex++;
			
			Map<Integer, DataWindow> previousVisibleWindows = popZoom();
			
			if (actualZoomIndex == 0)
			{
				zoomList.add(0, currentVisibleWindows);
				actualZoomIndex++;
			}
			
			performZoom(currentVisibleWindows, previousVisibleWindows, false, false);
		}
	}
	
	/**
	 * Method returns to the next zoom on chart. If there is no next zoom in history 
	 * nothing happens and method returns.
	 */
	public void performNextZoom()
	{
		if(nextZoomAllowed())
		{
			Map<Integer,DataWindow> currentVisibleWindows = popZoom();
			actualZoomIndex--;
			Map<Integer, DataWindow> nextVisibleWindows = popZoom();
			performZoom(currentVisibleWindows, nextVisibleWindows, true, false);
		}
	}
	
	/**
	 * Method performs zoom to data windows taken from first element in zoom history. They are origin data windows 
	 * that where first visible on chart before any zooming.
	 */
	public void performOriginZoom()
	{
		super.zoomOrigin();		
		actualZoomIndex = -1;
	}
	
	/**
	 * Checks if previous zoom is allowed. Returns true if list is not empty and doesnt 
	 * exceed zoom history size.
	 * @return <code>true</code> if previous zoom is allowed, otherwise <code>false</code>
	 */
	public boolean previousZoomAllowed()
	{
		boolean allowed = true;
		
		// Disallowed at the oldest entry or with an empty history.
		if ( (actualZoomIndex >= zoomList.size()-1) || (zoomList.size() == 0) )
		{
			allowed = false;
		}
		
		return allowed;
	}
	
	/**
	 * Checks if next zoom is allowed. Returns true if the actual zoom index is at least 1.
	 * @return <code>true</code> if next zoom is allowed, otherwise <code>false</code>
	 */
	public boolean nextZoomAllowed()
	{
		boolean allowed = true;
		// Index 0 or below means the newest view is showing, so there is nothing to go forward to.
		if ( (actualZoomIndex < 1) )
		{
			allowed = false;
		}
		return allowed;
	}
	
	public void printStatus()
	{		
		System.out.println("Index = " + this.actualZoomIndex);
		System.out.println("Size = " + this.zoomList.size());	
	}	
}
