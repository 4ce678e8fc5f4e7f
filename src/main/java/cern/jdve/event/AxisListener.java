package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the changes of an axis.
 */
public interface AxisListener extends EventListener {

    /**
     * Called when the axis changed.
     * @param evt the change event.
     */
    void axisChanged(AxisEvent evt);
}
