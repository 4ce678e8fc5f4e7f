/*
 * Event raised by a DVView, with an id from the constants below and the DataView it concerns.
 */
package cern.jdve.viewer.event;

import cern.jdve.viewer.DVView;
import cern.jdve.viewer.DataView;

public class DVViewEvent extends DVEvent {

    public static final int DATA_VIEW_ADDED = 1;

    public static final int DATA_VIEW_REMOVED = 2;

    public static final int ALL_DATA_VIEWS_REMOVED = 3;

    public static final int LAYOUT_CHANGED = 4;

    private final DataView dataView;

    /**
     * The view becomes the event source, read back by getDVView; dv is kept separately.
     */
    public DVViewEvent(DVView dataView, int id, DataView dv) {
        super(dataView, id);
        this.dataView = dv;
    }

    public DataView getDataView() {
        return dataView;
    }

    public DVView getDVView() {
        return (DVView) getSource();
    }

}
