/*
 * Callback for receiving DVViewEvent notifications about a view's data views or layout.
 */
package cern.jdve.viewer.event;

import java.util.EventListener;

public interface DVViewListener extends EventListener {

    void viewChanged(DVViewEvent e);

}
