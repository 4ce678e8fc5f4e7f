/*
 * Event raised by a DataViewer, with an id from the constants below and the view it concerns.
 */
package cern.jdve.viewer.event;

import cern.jdve.viewer.DVView;
import cern.jdve.viewer.DataViewer;

public class DataViewerEvent extends DVEvent {

    public static final int VIEW_ADDED = 1;

    public static final int VIEW_REMOVED = 2;

    public static final int ALL_VIEWS_REMOVED = 3;

    public static final int CURRENT_VIEW_CHANGED = 4;

    private final DVView view;

    /**
     * The viewer becomes the event source, read back by getDataViewer; view is kept separately.
     */
    public DataViewerEvent(DataViewer dataViewer, int id, DVView view) {
        super(dataViewer, id);
        this.view = view;
    }

    public DVView getView() {
        return view;
    }

    public DataViewer getDataViewer() {
        return (DataViewer) getSource();
    }

}
