package cern.jdve.viewer;

import cern.jdve.Chart;
import cern.jdve.table.JDVETable;
import cern.jdve.utils.AssertUtils;
import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DVViewListener;

import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * A named group of DataViews laid out together on a DataViewer desktop; no Chart or JDVETable
 * instance may appear in two of its DataViews.
 */
public class DVView {

  public static final LayoutManager HORIZONTAL_LAYOUT = new DVLayout(DVLayout.HORIZONTAL);
  public static final LayoutManager VERTICAL_LAYOUT  = new DVLayout(DVLayout.VERTICAL);
  public static final LayoutManager GRID_LAYOUT    = new DVLayout(DVLayout.GRID);

  private final String name;
  private final Icon icon;

  private LayoutManager layout;
  
  private final List<DataView> subViews; 
  private DataViewer dataViewer;
  
  /*
   * This is just a shortcut for fast checking whether the 
   * same Chart instance is not used twice in this DVView. 
   */
  private final List<Chart> charts;
  
  /*
   * This is just a shortcut for fast checking whether the 
   * same JDVETable instance is not used twice in this DVView.
   * see charts for details...
   */
  private final List<JDVETable> tables;

  private final EventListenerList listeners = new EventListenerList(); 
    
  public DVView(final String name) {
    this(name, GRID_LAYOUT);
  }
  
  public DVView(final String name, final LayoutManager layout) {
    this(name, IconsManager.DVVIEW, layout);
  }

  public DVView(final String name, final Icon icon, final LayoutManager layout) {
    AssertUtils.notNull("name", name);
    this.name = name;
    this.icon = icon;
    
    // Runs before the lists are created, but safe: dataViewer is still null so applyLayout does
    // nothing, and the event is dropped because no listener can be registered yet.
    setLayout(layout);
    subViews = new LinkedList<DataView>();
    charts = new LinkedList<Chart>();
    tables = new LinkedList<JDVETable>();
  }

  
  /* *******************************************************
   * Life-cycle events interface                           *
   * ******************************************************/

  public void addDVViewListener(final DVViewListener l) {
    AssertUtils.notNull("DVViewListener", l);
    listeners.add(DVViewListener.class, l);
  }
  
  public void removeDVViewListener(final DVViewListener l) {
    AssertUtils.notNull("DVViewListener", l);
    listeners.remove(DVViewListener.class, l);
  }
  
  protected void fireDVViewEvent(final int eventId, final DataView dataView) {
    // Skips building the event when nobody listens.
    if (listeners.getListenerCount(DVViewListener.class) <= 0) {
      return;
    }

    DVViewEvent evt = new DVViewEvent(this, eventId, dataView);
    for (DVViewListener viewListener : listeners.getListeners(DVViewListener.class)) {
      viewListener.viewChanged(evt);
    }
  }

  
  
  /* *******************************************************
   * DataView(s) management interface                      *
   * ******************************************************/

  public LayoutManager getLayout() {
    return layout;
  }

  public void setLayout(final LayoutManager layout) {
    AssertUtils.notNull("layout", layout);
    
    this.layout = layout;
    // Re-lays out the desktop right away when this view is attached to a DataViewer.
    applyLayout();
    // Event id LAYOUT_CHANGED marks a layout change and carries no DataView; the other ids are
    // DATA_VIEW_ADDED, DATA_VIEW_REMOVED and ALL_DATA_VIEWS_REMOVED.
    fireDVViewEvent(DVViewEvent.LAYOUT_CHANGED, null);
  }
  
  /**
   * 
   * @param   subView DataView to be added.
   * 
   * @throws  UnsupportedOperationException  If this DVView already contains subView,
   *                                          or another of its DataViews contains
   *                                          the same Chart or table instance.
   */
  public void addDataView(final DataView subView) {
    AssertUtils.notNull("data view", subView);
    
    if (subViews.contains(subView)) {
      throw new UnsupportedOperationException("The specified data view has been already added to this DVView!");
    }
    registerDataView(subView);
        
    subViews.add(subView);
    subView.setView(this);

    fireDVViewEvent(DVViewEvent.DATA_VIEW_ADDED, subView);
  }
  
  /**
   * Adds subView to this view on position index.
   * 
   * @param   subView             DataView to be added.
   * @param   index               position of subView in this view.
   * 
   * @throws  UnsupportedOperationException  If this DVView already contains subView,
   *                                          or another of its DataViews contains
   *                                          the same Chart or table instance.
   */
  public void addDataView(final DataView subView, final int index) {
    // Unlike addDataView(subView), a null subView is not rejected up front here.
    if (subViews.contains(subView)) {
      throw new UnsupportedOperationException("The specified data view has been already added to this DVView!");
    }
    // Registering before inserting keeps subViews untouched when a duplicate chart or table makes
    // this throw; an out-of-range index then fails only after registration.
    registerDataView(subView);

    subViews.add(index, subView);
    subView.setView(this);

    fireDVViewEvent(DVViewEvent.DATA_VIEW_ADDED, subView);
  }
  
  /**
   * 
   * @param   subView  DataView to be removed.
   */
  public void removeDataView(final DataView subView) {
    AssertUtils.notNull("data view", subView);
    // Removing a DataView that is not in this view still unregisters its chart and table and
    // clears its view, and still fires the event.
    subViews.remove(subView);
    unregisterDataView(subView);
    subView.setView(null);
    
    fireDVViewEvent(DVViewEvent.DATA_VIEW_REMOVED, subView);
  }
  
  /**
   * Removes the subView at the position 'index' in this view.
   */
  public void removeDataView(final int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getDataViewsCount() - 1.
    DataView v = getDataView(index);
    removeDataView(v);
  }
  
  public void removeAllDataViews() {
    // Removing through the iterator avoids a ConcurrentModificationException while the list is
    // emptied; one event is fired at the end, not one per DataView.
    for (Iterator<DataView> iter = subViews.iterator(); iter.hasNext();) {
      DataView v = iter.next();
      unregisterDataView(v);
      v.setView(null);
      iter.remove();
    }
    fireDVViewEvent(DVViewEvent.ALL_DATA_VIEWS_REMOVED, null);
  }
  
  private void registerDataView(final DataView subView) {
    Chart chart = subView.getChart();
    // A null chart is stored like any other, so a second DataView whose chart is null is rejected
    // as a duplicate; the same holds for tables below.
    if (charts.contains(chart)) {
      throw new UnsupportedOperationException("Cannot add two data views containing "
                                                  + "the same chart instance to one DVView!");
    }
    // Added before the table check, so a table clash leaves this chart registered although the
    // DataView is never added.
    charts.add(chart);
    
    JDVETable table = subView.getTable();
    if (tables.contains(table)) {
      throw new UnsupportedOperationException("Cannot add two data views containing "
                                                  + "the same table instance to one DVView!");
    }
    tables.add(table);
    
  }
  
  private void unregisterDataView(final DataView subView) {
    charts.remove(subView.getChart());
    tables.remove(subView.getTable());
  }
  
  /**
   * Returns the DataView at the given position. 
   * @param index
   * 
   * @throws IndexOutOfBoundsException 
   */
  public DataView getDataView(final int index) {
    return subViews.get(index);
  }
  
  public int indexOf(final DataView dataView) {
    return subViews.indexOf(dataView);
  }
  
  /**
   * @return  this View's number of sub-views.
   */
  public int getDataViewsCount() {
    return subViews.size();
  }
  
  public DataView[] getDataViews() {
    // Returns a new array, so changing it does not change this view's DataViews.
    return subViews.toArray(new DataView[subViews.size()]);
  }
  
  /**
   * 
   * @return  the name of this view
   */
  public String getName() {
    return name;
  }
  
  /**
   * @return the icon assigned to this view
   */
  Icon getIcon() {
    return icon;
  }

  
  /**
   * Sets the DataViewer with whose desktop this view is associated.
   * 
   * @throws UnsupportedOperationException  If this view is already associated
   *                                        with a DataViewer and newDataViewer is not null.
   */
  void setDataViewer(final DataViewer newDataViewer) {
    // Only one DataViewer at a time: passing null detaches, and a new one may be set only after
    // that.
    if (this.dataViewer != null && newDataViewer != null) {
      throw new UnsupportedOperationException("The view has been already added to another DataViewer!");
    }
    
    this.dataViewer = newDataViewer;
  }

  void applyLayout() {
    // With no DataViewer attached there is no desktop to lay out.
    if (dataViewer != null) {
      layout.layoutContainer(dataViewer.getDesktop());
    }
  }

}
