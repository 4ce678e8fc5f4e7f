package cern.jdve.event;

import cern.jdve.ChartInteractor;
import cern.jdve.utils.DisplayPoint;

/**
 * Tells that the point under the mouse is to be highlighted, or that no point is.
 */
public class HighlightInteractionEvent extends ChartInteractionEvent {

    private static final long serialVersionUID = 1L;

    /**
     * @param source the interactor.
     * @param displayPoint the point under the mouse, <code>null</code> if none.
     * @param highlighted whether a point is highlighted; false tells to clear the highlight.
     */
    public HighlightInteractionEvent(ChartInteractor source, DisplayPoint displayPoint, boolean highlighted) {
        // The point becomes the event's single display point, with no mouse event; getDisplayPoint
        // returns it, or null when there is none.
        super(source, displayPoint);
    }
}
