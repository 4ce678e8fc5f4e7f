package cern.jdve.event;

import cern.jdve.ChartInteractor;
import cern.jdve.utils.DisplayPoint;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Tells that an interactor acted on the chart, with the mouse event that caused it and the
 * display points concerned.
 */
public class ChartInteractionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final MouseEvent mouseEvent;
    private final DisplayPoint displayPoint;
    /**
     * Stored as given, so later changes the caller makes to this array show through
     * getDisplayPoints.
     */
    private final DisplayPoint[] displayPoints;
    /** True while the interaction is still going on, false for its final event. */
    private boolean adjusting = false;

    /**
     * Creates an event for a single display point (may be <code>null</code>).
     */
    public ChartInteractionEvent(ChartInteractor source, DisplayPoint displayPoint) {
        // Gives an event with no mouse event and no point array.
        this(source, null, displayPoint, null);
    }

    /**
     * @param source the interactor.
     * @param mouseEvent the mouse event that caused the interaction, may be <code>null</code>.
     * @param displayPoint the display point concerned, may be <code>null</code>: the first of
     *            <code>displayPoints</code> then stands for it.
     * @param displayPoints the display points concerned, may be <code>null</code>.
     */
    public ChartInteractionEvent(ChartInteractor source, MouseEvent mouseEvent, DisplayPoint displayPoint,
            DisplayPoint[] displayPoints) {
        super(source);
        this.mouseEvent = mouseEvent;
        this.displayPoint = displayPoint;
        this.displayPoints = displayPoints;
    }

    /**
     * @return the mouse event that caused the interaction, or <code>null</code>.
     */
    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    /**
     * @return the display point given at creation or else the first of the display points;
     *         <code>null</code> if there is none.
     */
    public DisplayPoint getDisplayPoint() {
        // An empty array counts as no points. The first point is used only when no single point
        // was given.
        if (displayPoint == null && displayPoints != null && displayPoints.length > 0) {
            return displayPoints[0];
        }
        return displayPoint;
    }

    /**
     * @return the display points concerned, or <code>null</code>.
     */
    public DisplayPoint[] getDisplayPoints() {
        return displayPoints;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean adjusting) {
        // The only mutable field. Its default, false, marks an event as the final one of an
        // interaction.
        this.adjusting = adjusting;
    }
}
