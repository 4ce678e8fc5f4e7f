/*
 * Callback for receiving DataViewerEvent notifications about views in a data viewer.
 */
package cern.jdve.viewer.event;

import java.util.EventListener;

public interface DataViewerListener extends EventListener {

    void dataViewerChanged(DataViewerEvent e);

}
