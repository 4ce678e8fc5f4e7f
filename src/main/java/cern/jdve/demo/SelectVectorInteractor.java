/*
 * Extends the edit interactor so that a single selected point also selects the point after it;
 * e.g. picking index 3 adds 3 to 4, while picking the last point leaves the selection unchanged.
 */
package cern.jdve.demo;

import cern.jdve.PointsSelectionModel;
import cern.jdve.data.DataSet;
import cern.jdve.interactor.EditInteractor;

public class SelectVectorInteractor extends EditInteractor {
    public void processMouseEvent(java.awt.event.MouseEvent evt) {
        super.processMouseEvent(evt);

        final int[] selection = getSelectedPoints();
        if(selection.length != 1) {
            return;
        }

        final DataSet editedDataSet = getEditedDataSet();
        if(selection[0] == editedDataSet.getDataCount() - 1) {
            // last point selected
            return;
        }

        final PointsSelectionModel selectionModel = getEditedPointsSelectionModel();
        selectionModel.addSelection(selection[0], selection[0] + 1);
    }
}
