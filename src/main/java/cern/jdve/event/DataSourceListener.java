package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the changes of a data source.
 */
public interface DataSourceListener extends EventListener {

    /**
     * Called when data sets of the data source were added, removed or replaced.
     * @param evt the change event.
     */
    void dataSourceChanged(DataSourceEvent evt);
}
