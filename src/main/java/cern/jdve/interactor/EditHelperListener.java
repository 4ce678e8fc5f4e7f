package cern.jdve.interactor;

import cern.jdve.Chart;
import cern.jdve.event.AxisEvent;
import cern.jdve.event.AxisListener;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens on information coming from the chart.
 * <p>The listener listens on axis changes, on
 * <code>DataSet</code> changes and on <code>Chart</code>
 * size changes. All callbacks are empty.
 */
@Deprecated
class EditHelperListener extends ComponentAdapter implements AxisListener, DataSetListener {
	
    /** 
     * Whether the listener is enabled. */
    private boolean enabled = true;
	
    /**
     * The chart being listened. */
    private final Chart chart;

    /**
     * Creates a new <code>EditHelperListener</code>.
     * @param chart the chart we're attached to.
     */
    EditHelperListener(Chart chart) {
        // The chart is only stored; none of the callbacks here reads it.
        this.chart = chart;
    }

    /**
     * Returns whether the listener is active.
     * @return <code>true</code> if the listener is active.
     */
    protected boolean isEnabled() {
        // The flag is stored but none of the callbacks checks it.
        return enabled;
    }

    /**
     * Activates the listener.
     * @param enabled if set to <code>true</code> the listener is active.
     */
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /*
     * (non-Javadoc)
     * @see cern.jdve.event.DataSetListener#dataSetChanged(cern.jdve.event.DataSetEvent)
     */
    public void dataSetChanged(DataSetEvent evt) {
    }

    /*
     * (non-Javadoc)
     * @see cern.jdve.event.AxisListener#axisChanged(cern.jdve.event.AxisEvent)
     */
    public void axisChanged(AxisEvent evt) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent evt) {
    }
}
