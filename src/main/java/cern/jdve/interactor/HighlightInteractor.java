/*
 * On each mouse motion event, picks the data point under the cursor and fires a highlight event
 * for it; when nothing is picked, the event carries null and false.
 */
package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.event.HighlightInteractionEvent;
import cern.jdve.utils.DisplayPoint;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Fires highlight interaction events for the data point under the mouse cursor.
 */
public class HighlightInteractor extends ChartInteractor {
	public HighlightInteractor() {
		super.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	public int getType() {
		return HIGHLIGHT;
	}
	
	@Override
	public void processMouseMoutionEvent(MouseEvent evt) {
		DisplayPoint p = pickData(evt.getPoint());
		fireChartInteractionEvent(new HighlightInteractionEvent(this, p, p != null));
	}
}
