package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the changes of a points selection.
 */
public interface PointsSelectionListener extends EventListener {

    /**
     * Called when the selected points changed.
     * @param evt the selection event.
     */
    void selectionChanged(PointsSelectionEvent evt);
}
