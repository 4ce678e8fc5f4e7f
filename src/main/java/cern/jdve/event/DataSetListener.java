package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the changes of a data set.
 */
public interface DataSetListener extends EventListener {

    /**
     * Called when the data set changed.
     * @param evt the change event.
     */
    void dataSetChanged(DataSetEvent evt);
}
