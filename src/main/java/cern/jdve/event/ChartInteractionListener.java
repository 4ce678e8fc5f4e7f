package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to the interactions that an interactor performs on a chart.
 */
public interface ChartInteractionListener extends EventListener {

    /**
     * Called when the interactor performed an interaction.
     * @param evt the interaction event.
     */
    void interactionPerformed(ChartInteractionEvent evt);
}
