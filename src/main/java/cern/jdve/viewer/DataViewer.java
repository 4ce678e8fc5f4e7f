package cern.jdve.viewer;

import cern.jdve.Chart;
import cern.jdve.InteractorsToolbar;
import cern.jdve.utils.AssertUtils;
import cern.jdve.viewer.event.DVViewEvent;
import cern.jdve.viewer.event.DVViewListener;
import cern.jdve.viewer.event.DataViewerEvent;
import cern.jdve.viewer.event.DataViewerListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Holds an ordered list of views and shows the sub views of the one current view as internal
 * frames on the desktop. The explorer can be shown beside the desktop in a split pane.
 */
public class DataViewer
        extends JPanel
{
   public static final String CURRENT_VIEW_PROPERTY = "currentView";
   public static final String EXPLORER_VISIBLE_PROPERTY = "explorerVisible";

   private ActionManager actionManager;

   /**
    * DataViewer desktop pane,
    */
   private JDesktopPane desktopPane;

   /**
    * List of views, defined in this dataviewer
    */
   private final List<DVView> views;

   /**
    * Current view for this dataviewer.
    */
   private DVView currentView;

   /**
    * Action performer for the various dataviewer actions.
    */
   private ActionPerformer actionPerformer;

   /**
    * Toolbar for this dataviewer
    */
   private DVToolbar toolbar;

   private List<Component> interactorsToolbarComps;
   private InteractorsToolbar interactorsToolbar;

   /**
    * dataviewer explorer
    */
   private Explorer explorer;

   /**
    * Whether explorer is currently visible or not.
    */
   private boolean explorerVisible = true;

   /**
    * splitPane for explorer and datatview desktop panes
    */
   private JSplitPane splitPane;

   private final CurrentViewListener currentViewListener;

   /**
    * Creates a new instance of Class DataViewer
    */
   public DataViewer ()
   {
      views = new ArrayList<DVView> ();
      initActions ();
      initComponent ();
      // init size and visibility listeners
      DVComponentListener l = new DVComponentListener ();
      addComponentListener (l);
      desktopPane.addComponentListener (l);
      // No view can be current during construction, so setCurrentView never runs before this field
      // is set.
      currentViewListener = new CurrentViewListener ();
   }


   /**
    * Adds the specified listener to receive {@link cern.jdve.viewer.event.DataViewerEvent} from this data viewer.
    *
    * @param l the new listener
    */
   public void addDataViewerListener (final DataViewerListener l)
   {
      AssertUtils.notNull ("data viewer listener", l);
      listenerList.add (DataViewerListener.class, l);
   }


   /**
    * Removes the specified listener.
    *
    * @param l the listener
    */
   public void removeDataViewerListener (final DataViewerListener l)
   {
      AssertUtils.notNull ("data viewer listener", l);
      listenerList.remove (DataViewerListener.class, l);
   }


   /**
    * Creates and delivers a DataViewerEvent to all listeners.
    *
    * @param evtid event type id
    * @param view DVView
    */
   protected void fireDataViewerEvent (final int evtid,
                                       final DVView view)
   {
      // One event object is shared by all listeners, and it is created only when at least one
      // listener is registered.
      final DataViewerListener[] listeners = listenerList.getListeners (DataViewerListener.class);
      if (listeners != null && listeners.length > 0)
      {
         final DataViewerEvent evt = new DataViewerEvent (this, evtid, view);
         for (final DataViewerListener listener : listeners)
         {
            listener.dataViewerChanged (evt);
         }
      }
   }

   /**
    * Adds a view to this dataviewer
    *
    * @param view DVView
    */
   public void addView (final DVView view)
   {
      AssertUtils.notNull ("view", view);
      views.add (view);
      view.setDataViewer (this);
      // The add event is fired before the first added view becomes current, so listeners see it in
      // the list before the current-view event.
      fireDataViewerEvent (DataViewerEvent.VIEW_ADDED, view);
      if (currentView == null)
      {
         setCurrentView (view);
      }
   }


   public void addView (final DVView view,
                        final int index)
   {
      AssertUtils.notNull ("view", view);
      // List.add throws IndexOutOfBoundsException unless 0 <= index <= size. Unlike addView(view),
      // this never makes the view current, even when none is.
      views.add (index, view);
      view.setDataViewer (this);
      fireDataViewerEvent (DataViewerEvent.VIEW_ADDED, view);
   }


   /**
    * Removes a view from this dataviewer.
    *
    * @param view DVView
    */
   public void removeView (final DVView view)
   {
      AssertUtils.notNull ("view", view);
      if (views.contains (view))
      {
         views.remove (view);
         view.setDataViewer (null);
         fireDataViewerEvent (DataViewerEvent.VIEW_REMOVED, view);
         if (view == currentView)
         {
            // Falls back to the first remaining view, or to none when the list is now empty. The
            // removed view loses the listener only through this call.
            setCurrentView (views.size () > 0 ? 0 : -1);
         }
      }
   }


   /**
    * Removes view from given index.
    *
    * @param index the index
    * @return DVView
    */
   public DVView removeView (final int index)
   {
      // An index outside the list throws from List.get before anything is removed.
      final DVView view = getView (index);
      removeView (view);
      return view;
   }


   /**
    * Removes view with given name.
    *
    * @param viewName view name
    * @return DVView
    */
   public DVView removeView (final String viewName)
   {
      DVView view = null;
      // Only the first view with a matching name is removed. Every view's getName() is called, and
      // a null viewName matches nothing.
      for (DVView v : views)
      {
         if (v.getName ().equals (viewName))
         {
            view = v;
            break;
         }
      }
      if (view != null)
      {
         removeView (view);
      }
      return view;
   }


   /**
    * Removes all views defined for this dataviewer.
    */
   public void removeAllViews ()
   {
      for (final Iterator<DVView> i = views.iterator (); i.hasNext (); )
      {
         final DVView v = i.next ();
         v.setDataViewer (null);
         i.remove ();
      }
      // A single event is fired for the whole list, with no per-view remove events. The list is
      // empty here, so -1 is valid below.
      fireDataViewerEvent (DataViewerEvent.ALL_VIEWS_REMOVED, null);
      setCurrentView (-1);
   }


   /**
    * Returns view from given index.
    *
    * @param index view index
    * @return DVView
    */
   public DVView getView (final int index)
   {
      return views.get (index);
   }


   /**
    * Retrieves dataviewer view with a certain name, and null if view was not found
    *
    * @param viewName String
    * @return DVView
    */
   public DVView getView (final String viewName)
   {
      for (final DVView v : views)
      {
         if (v.getName ().equals (viewName))
         {
            return v;
         }
      }
      return null;
   }


   /**
    * Retrieves the index of a view. Index starts from zero and returns -1 if view was not found.
    *
    * @param view DVView
    * @return int
    */
   public int indexOf (final DVView view)
   {
      return views.indexOf (view);
   }


   /**
    * Retrieves the index of a view with a certain name. Index starts from zero and returns -1 if
    * view was not found
    *
    * @param viewName String
    * @return int
    */
   public int indexOf (final String viewName)
   {
      final DVView view = getView (viewName);
      if (view != null)
      {
         return indexOf (view);
      }
      return -1;
   }


   /**
    * Returns number of views defined for this dataviewer
    *
    * @return int
    */
   public int getViewsCount ()
   {
      return views.size ();
   }


   /**
    * retrieves an array with all views
    *
    * @return DVView[]
    */
   public DVView[] getViews ()
   {
      // A new array each call, so changing it does not change the view list.
      return views.toArray (new DVView[views.size ()]);
   }


   /**
    * Returns dataviewer current view.
    *
    * @return current view
    */
   public DVView getCurrentView ()
   {
      return currentView;
   }


   /**
    * Set dataviewer current view.
    *
    * @param view current view to set
    */
   public void setCurrentView (final DVView view)
   {
      if (currentView == view)
      {
         return;
      }
      // Reached with null only when a view is current; with no current view, null returns above.
      AssertUtils.notNull ("current view", view);
      if (!views.contains (view))
      {
         addView (view);
      }
      // If the view was just added while no view was current, addView has already made it current.
      // This call then finds old == new and fires nothing a second time.
      setCurrentView (views.indexOf (view));
   }


   /**
    * sets current view. If index parameter is -1 no view will be current.
    *
    * @param index index of new current view.
    */
   public void setCurrentView (final int index)
   {
      final DVView oldCurrentView = currentView;
      // A negative index is accepted only while the list is empty. Otherwise it throws even for
      // -1, so callers must choose a remaining view first.
      if (index < 0)
      {
         if (views.size () > 0)
         {
            throw new IndexOutOfBoundsException ("0 <= " + index +
                  " < " + views.size ());
         }
         currentView = null;
      }
      else
      {
         currentView = getView (index);
      }

      // Re-selecting the same view returns here, without rebuilding the desktop or firing events.
      if (oldCurrentView == currentView)
      {
         return;
      }
      // unregister from old DVView.
      if (oldCurrentView != null)
      {
         oldCurrentView.removeDVViewListener (currentViewListener);
      }
      if (currentView != null)
      {
         currentView.addDVViewListener (currentViewListener);
      }
      applyCurrentView ();
      fireDataViewerEvent (DataViewerEvent.CURRENT_VIEW_CHANGED, currentView);
      firePropertyChange (CURRENT_VIEW_PROPERTY, oldCurrentView, currentView);
   }


   /**
    * retrieves desktop pane used by this DataViewer to display all DataView's
    *
    * @return JDesktopPane
    */
   public JDesktopPane getDesktop ()
   {
      return desktopPane;
   }
   

   /**
    * Returns true if this dataviewer is showing data view explorer panel.
    *
    * @return true if explorer panel is visible false otherwise
    */
   public boolean isExplorerVisible ()
   {
      return explorerVisible;
   }


   /**
    * Show/hide explorer panel.
    *
    * @param visible boolean
    */
   public void setExplorerVisible (final boolean visible)
   {
      if (explorerVisible == visible)
      {
         // nothing to do
         return;
      }
      explorerVisible = visible;
      if (explorerVisible)
      {
         showExplorer ();
      }
      else
      {
         hideExplorer ();
      }
      // The early return guarantees the value really changed, so !visible is the old value.
      firePropertyChange (EXPLORER_VISIBLE_PROPERTY, !visible, visible);
   }
   
   
   /**
    * Makes dataviewer toolbar visible or invisible.
    * 
    * @param visible if true toolbar will be visible or invisible otherwise.
    */
   public void setToolbarVisible (final boolean visible)
   {
      toolbar.setVisible (visible);
   }
   
   
   /**
    * Returns true if dataviewer toolbar is visible
    *
    * @return true if dataviewer toolbar is visible
    */
   public boolean isToolbarVisible ()
   {
      return toolbar.isVisible ();
   }
   
   
   /**
    * returns DataViewer toolbar
    *
    * @return DVToolbar
    */
   public DVToolbar getToolbar ()
   {
      return toolbar;
   }
   
   
   /**
    * install DataView interactor tool bar if any.
    *
    * @param view DataView whose interactig tool bar to install
    */
   void installInteractorsToolBar (final DataView view)
   {
      // Components lent out for the previous view are handed back first. Otherwise they would stay
      // in the main toolbar.
      uninstallInteractorsToolBar ();
      Chart chart = view.getChart ();
      // View type TABLE_VIEW is never given chart interactors here; the same type is skipped for chart
      // repaint in applyCurrentView.
      if (view.getViewType () != DataView.TABLE_VIEW && chart.getInteractorsCount () > 0)
      {
         interactorsToolbar = chart.getInteractorsToolbar ();
         Component[] comps = interactorsToolbar.getComponents ();
         for (int i = 0; i < comps.length; i++)
         {
            // A Swing component has one parent, so adding it here takes it out of the chart's
            // interactors toolbar. uninstallInteractorsToolBar puts it back.
            toolbar.add (comps[i]);
            interactorsToolbarComps.add (comps[i]);
         }
      }
   }
   
   
   /**
    * @see cern.jdve.viewer.DataViewer#installInteractorsToolBar(DataView)
    */
   void uninstallInteractorsToolBar ()
   {
      // With an empty list, interactorsToolbar is never touched, so calling this before any
      // install is harmless.
      for (final Iterator<Component> i = interactorsToolbarComps.iterator (); i.hasNext (); )
      {
         final Component c = i.next ();
         toolbar.remove (c);
         interactorsToolbar.add (c);
         i.remove ();
      }
   }


   ActionManager getActionManager ()
   {
      return actionManager;
   }


   private void initComponent ()
   {
      // initialize layout
      setLayout (new BorderLayout ());

      // initialize desktop pane
      desktopPane = new JDesktopPane ();
      desktopPane.setDragMode (JDesktopPane.OUTLINE_DRAG_MODE);
      
      // initialize toolbars
      toolbar = new DVToolbar (this);
      add (toolbar, BorderLayout.NORTH);
      
      // initialize view tool bars stor
      interactorsToolbarComps = new LinkedList<Component> ();

      // initialize explorer
      explorer = new Explorer (this);

      // init explorer/work desktop split pane
      splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
      splitPane.setLeftComponent (explorer);
      splitPane.setDividerSize (2);
      
      setExplorerVisible (false); // hide explorer by default
   }


   private void initActions ()
   {
      actionManager = new ActionManager (this);
      actionPerformer = new DataViewerActionPerformer ();
      // init explorer actions
      actionManager.addTargetableAction ("explorer-show", "Show Explorer");
      actionManager.addTargetableAction ("explorer-hide", "Hide Explorer");

      // init layout actions
      actionManager.addTargetableAction ("layout-horizontally", "Tile views horizontally");
      actionManager.addTargetableAction ("layout-vertically", "Tile views vertically");
      actionManager.addTargetableAction ("layout-grid", "Tile views gridlike");

      // init display actions
      actionManager.addTargetableAction ("display-all", "Show all views");
      actionManager.addTargetableAction ("display-selected", "Show selected view");

      // init toolbar actions
      actionManager.addTargetableAction ("legend-show", "Show Legend");
      actionManager.addTargetableAction ("legend-hide", "Hide Legend");
      actionManager.addTargetableAction ("scale-time", "Time Scale");
      actionManager.addTargetableAction ("scale-normal", "Default Scale");

      // init view actions
      actionManager.addTargetableAction ("view-default", "Default View");
      actionManager.addTargetableAction ("view-table", "Table");
      actionManager.addTargetableAction ("view-polyline_with_markers", "Polyline with markers");
      actionManager.addTargetableAction ("view-contour", "Contour");
      actionManager.addTargetableAction ("view-polyline", "Polyline");
      actionManager.addTargetableAction ("view-scatter", "Scatter");
      actionManager.addTargetableAction ("view-area", "Area");
      actionManager.addTargetableAction ("view-bar", "Bars");
      actionManager.addTargetableAction ("view-stairs", "Stairs");
      actionManager.addTargetableAction ("view-impulses", "Impulses");

      // init i/o actions
      actionManager.addTargetableAction ("io-export", "Export data view");
      actionManager.addTargetableAction ("io-print", "Print");

      // register all new targetable actions to this action performer
      actionManager.setTarget (actionPerformer);

      // register keyboard actions
      final KeyStroke stroke = KeyStroke.getKeyStroke (KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK);
      final ActionListener actionListener = new ActionListener ()
      {
         public void actionPerformed (final ActionEvent evt)
         {
            if (isToolbarVisible ())
            {
               setToolbarVisible (false);
            }
            else
            {
               setToolbarVisible (true);
            }
         }
      };
      registerKeyboardAction (actionListener, stroke, WHEN_IN_FOCUSED_WINDOW);
   }


   private void applyCurrentView ()
   {
      // Old frames are hidden and dropped as action targets before removeAll. Actions then never
      // act on frames that are no longer shown.
      final JInternalFrame[] frames = desktopPane.getAllFrames ();
      for (int i = 0; i < frames.length; i++)
      {
         frames[i].setVisible (false);
         if (frames[i] instanceof DataView)
         {
            // unregister from action manager.
            actionManager.removeTarget ((DataView) frames[i]);
         }
      }
      desktopPane.removeAll ();
      DataView selectedView = null;
      if (currentView != null)
      {
         final DataView[] subViews = currentView.getDataViews ();
         for (int i = 0; i < subViews.length; i++)
         {
            desktopPane.add (subViews[i]);
            actionManager.addTarget (subViews[i]);
            subViews[i].applyViewType ();
            subViews[i].setVisible (true);

            // If several sub views are selected, the last one in the array becomes the action
            // target.
            if (subViews[i].isSelected ())
            {
               selectedView = subViews[i];
            }
         }
         // Charts are repainted only after the layout has given the frames their bounds.
         layoutDesktop ();
         // repaint all charts
         for (int i = 0; i < subViews.length; i++)
         {
            if (subViews[i].getViewType () != DataView.TABLE_VIEW)
            {
               subViews[i].getChart ().repaintChart ();
            }
         }
      }
      // With no selected sub view, the targetable actions are updated with a null target.
      actionManager.updateTargetableActions (selectedView, selectedView != null);
   }


   private void layoutDesktop ()
   {
      if (currentView != null)
      {
         currentView.applyLayout ();
      }
   }


   private void layoutView (final String command)
   {
      LayoutManager layout = null;
      // Any command other than horizontal or vertical falls through to the grid layout, so layout
      // is never null here.
      if ("layout-horizontally".equals (command))
      {
         layout = DVView.HORIZONTAL_LAYOUT;
      }
      else if ("layout-vertically".equals (command))
      {
         layout = DVView.VERTICAL_LAYOUT;
      }
      else
      {
         layout = DVView.GRID_LAYOUT;
      }
      if (currentView != null && layout != null)
      {
         // A maximized frame fills the desktop, so frames are restored before the tiled layout is
         // applied.
         setDemaximized ();
         currentView.setLayout (layout);
      }
   }
   
   
   private void displayViews (final String command)
   {
      if ("display-all".equals (command))
      {
         setDemaximized ();
         setDeiconified ();
         if (currentView != null)
         {
            currentView.applyLayout ();
         }
      }
      else
      {
         setMaximized ();
      }
   }
   

   private void setDeiconified ()
   {
      final JInternalFrame[] frames = desktopPane.getAllFrames ();
      for (int i = 0; i < frames.length; i++)
      {
         if (frames[i].isIcon ())
         {
            try
            {
               frames[i].setIcon (false);
            }
            catch (PropertyVetoException e)
            {
               e.printStackTrace ();
            }
         }
      }
   }


   private void setDemaximized ()
   {
      final JInternalFrame[] frames = desktopPane.getAllFrames ();
      for (int i = 0; i < frames.length; i++)
      {
         if (frames[i].isMaximum ())
         {
            try
            {
               frames[i].setMaximum (false);
            }
            catch (PropertyVetoException e)
            {
               e.printStackTrace ();
            }
         }
      }
   }


   private void setMaximized ()
   {
      final JInternalFrame[] frames = desktopPane.getAllFrames ();
      for (int i = 0; i < frames.length; i++)
      {
         // Only the first selected frame is maximized. If it vetoes, the search goes on to later
         // frames.
         if (frames[i].isSelected ())
         {
            try
            {
               frames[i].setMaximum (true);
               return;
            }
            catch (PropertyVetoException e)
            {
               e.printStackTrace ();
            }
         }
      }
   }


   private void showExplorer ()
   {
      // The desktop pane is taken out of the center before it is moved into the split pane.
      // validate() then lays out the changed hierarchy.
      remove (desktopPane);
      splitPane.setRightComponent (desktopPane);
      add (splitPane, BorderLayout.CENTER);
      // update ui
      validate ();
   }


   private void hideExplorer ()
   {
      remove (splitPane);
      add (desktopPane, BorderLayout.CENTER);
      // update ui
      validate ();
   }


   /**
    * Inner class DVComponentListener
    */
   private class DVComponentListener
           extends ComponentAdapter
   {
      public void componentShown (final ComponentEvent e)
      {
         layoutDesktop ();
      }

      public void componentResized (final ComponentEvent e)
      {
         layoutDesktop ();
      }
   }


   /**
    * Inner class DataViewerActionPerformer
    */
   private class DataViewerActionPerformer implements ActionPerformer
   {
      public boolean supportsAction (final String command)
      {
         if (Actions.isExplorerAction (command))
         {
            if ("explorer-show".equals (command))
            {
               return !isExplorerVisible ();
            }
            else
            {
               return isExplorerVisible ();
            }
         }
         else if (Actions.isLayoutAction (command))
         {
            // Layout actions are offered only while at least one frame is not iconified.
            final JInternalFrame[] allFrames = desktopPane.getAllFrames ();
            for (int i = 0; i < allFrames.length; i++)
            {
               if (!allFrames[i].isIcon ())
               {
                  return true;
               }
            }
            return false;
         }
         else if ("display-all".equals (command))
         {
            final JInternalFrame[] frames = getDesktop ().getAllFrames ();
            for (int i = 0; i < frames.length; i++)
            {
               // Show all views is needed only when some frame is iconified or maximized.
               if (frames[i].isIcon () || frames[i].isMaximum ())
               {
                  return true;
               }
            }
            return false;
         }
         else if ("display-selected".equals (command))
         {
            // supported only if no view is maximized and one of them is selected.
            final JInternalFrame[] frames = getDesktop ().getAllFrames ();
            boolean foundSelected = false;
            for (int i = 0; i < frames.length; i++)
            {
               if (frames[i].isMaximum ())
               {
                  return false;
               }
               if (frames[i].isSelected ())
               {
                  foundSelected = true;
               }
            }
            return foundSelected;
         }
         // Legend, scale, view and i/o commands are never supported by this performer.
         return false;
      }

      public void actionPerformed (final ActionEvent e)
      {
         if (Actions.isLayoutAction (e.getActionCommand ()))
         {
            layoutView (e.getActionCommand ());
         }
         else if (Actions.isDisplayAction (e.getActionCommand ()))
         {
            displayViews (e.getActionCommand ());
         }
         else if (Actions.isExplorerAction (e.getActionCommand ()))
         {
            setExplorerVisible ("explorer-show".equals (e.getActionCommand ()));
         }
      }
   }


   /**
    * Inner class CurrentViewListener
    */
   private class CurrentViewListener implements DVViewListener
   {
      public void viewChanged (final DVViewEvent evt)
      {
         // Every view event except id LAYOUT_CHANGED rebuilds the desktop from the current view.
         if (evt.getId () != DVViewEvent.LAYOUT_CHANGED)
         {
            applyCurrentView ();
         }
      }
   }
}
