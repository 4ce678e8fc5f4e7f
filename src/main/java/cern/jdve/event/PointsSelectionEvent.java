package cern.jdve.event;

import java.util.EventObject;

/**
 * Tells that the selected data points changed.
 */
public class PointsSelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int[] selection;

    /**
     * @param source the selection model whose selection changed.
     * @param selection the indices of the selected points after the change.
     */
    public PointsSelectionEvent(Object source, int[] selection) {
        super(source);
        // Kept as given, and getSelection returns this same array, so no listener may change it
        // without the others seeing the change.
        this.selection = selection;
    }

    /**
     * @return the indices of the selected points, an empty array if none.
     */
    public int[] getSelection() {
        return selection;
    }
}
