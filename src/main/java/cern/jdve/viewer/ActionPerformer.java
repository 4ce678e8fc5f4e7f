/*
 * Action listener that also reports which action ids it handles.
 */
package cern.jdve.viewer;

import java.awt.event.ActionListener;

interface ActionPerformer extends ActionListener {
    public boolean supportsAction(String id);
}
