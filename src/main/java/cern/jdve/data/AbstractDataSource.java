package cern.jdve.data;

import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Abstract implementation of a DataSource
 */
public abstract class AbstractDataSource implements DataSource {
    
    /**
     * A plain LinkedList with no locking; duplicate listeners are kept and each one is notified.
     */
    private final Collection dataSourceListeners;
    private boolean adjusting = false;
    
	protected AbstractDataSource() {
        dataSourceListeners = new LinkedList();
    }    

    /**
     * @see cern.jdve.data.DataSource#addDataSourceListener(cern.jdve.event.DataSourceListener)
     */
    public void addDataSourceListener(DataSourceListener listener) {
        dataSourceListeners.add(listener);
    }

    /**
     * @see cern.jdve.data.DataSource#removeDataSourceListener(cern.jdve.event.DataSourceListener)
     */
    public void removeDataSourceListener(DataSourceListener listener) {
        dataSourceListeners.remove(listener);
    }

    /**
     * @see cern.jdve.data.DataSource#addDataSet(cern.jdve.data.DataSet)
     */
    public void addDataSet(DataSet dataSet) {
    }

    /**
     * @see cern.jdve.data.DataSource#addDataSet(int, cern.jdve.data.DataSet)
     */
    public void addDataSet(int index, DataSet dataSet) {
    }

    /**
     * @see cern.jdve.data.DataSource#setDataSet(int, cern.jdve.data.DataSet)
     */
    public void setDataSet(int index, DataSet dataSet) {
    }

    /**
     * @see cern.jdve.data.DataSource#setDataSets(cern.jdve.data.DataSet[])
     */
    public void setDataSets(DataSet[] dataSets) {
    }

    /**
     * Returns <code>true</code> if this data source is adjusted.
     * @return <code>true</code> if this data source is adjusted.
     */
    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Sets the adjusted state.
     * @param adjusting if the data source is adjusted.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    /**
     * Fired to indicate that this data source has been changed.
     * @param evt the data source event thrown.
     */
    public void fireDataSourceEvent(DataSourceEvent evt) {
        if (isAdjusting()) {
			// no event send
			return;
		}

		// need to clone, since listener might remove themself
		Iterator iter = (new LinkedList(dataSourceListeners)).iterator();
        while (iter.hasNext()) {
            DataSourceListener listener = (DataSourceListener) iter.next();
            listener.dataSourceChanged(evt);
        }        
    }

}
