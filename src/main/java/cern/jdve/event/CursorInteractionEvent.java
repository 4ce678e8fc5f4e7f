package cern.jdve.event;

import cern.jdve.ChartInteractor;

import java.awt.event.MouseEvent;

/**
 * Tells that a cursor moved, with its current value.
 */
public class CursorInteractionEvent extends ChartInteractionEvent {

    private static final long serialVersionUID = 1L;

    private final double currentValue;

    /**
     * @param source the cursor interactor.
     * @param currentValue the value of the cursor in data coordinates.
     * @param mouseEvent the mouse event that moved the cursor, may be <code>null</code>.
     */
    public CursorInteractionEvent(ChartInteractor source, double currentValue, MouseEvent mouseEvent) {
        // No display points, so getDisplayPoint and getDisplayPoints give null; the cursor
        // position travels only in currentValue.
        super(source, mouseEvent, null, null);
        this.currentValue = currentValue;
    }

    public double getCurrentValue() {
        return currentValue;
    }
}
