/*
 * Toolbar for a DataViewer built from actions held by its ActionManager. It has a views popup (an
 * explorer show/hide item, then one radio item per DVView), display and layout buttons, scale and
 * legend toggles, view-type buttons with a "More" popup, and export and print. As a DataViewer
 * listener it selects the matching radio item when the current view changes and rebuilds the view
 * items on any other event. ToggleButtonExt and MenuItemExt switch between two actions as their
 * enabled state changes, so ActionManager's updates decide which half of each show/hide pair is
 * shown.
 */
package cern.jdve.viewer;

import cern.jdve.viewer.event.DataViewerEvent;
import cern.jdve.viewer.event.DataViewerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DVToolbar extends JToolBar implements DataViewerListener {
    /**
     * Used as minimum, maximum and preferred size, so JToolBar cannot stretch the action buttons.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(20, 20);
    
    private final DataViewer dataViewer;
    /**
     * Starts with the explorer item and a separator; the ViewMenuItems are appended after them.
     */
    private JPopupMenu pmViews;
    /**
     * Tracks the items added to pmViews, so updateViews removes only these and leaves the explorer
     * item and separator in place.
     */
    private final List<ViewMenuItem> viewItems;
    
    /**
     * All actions used here must already be registered with the viewer's ActionManager; the pair
     * wrappers call addPropertyChangeListener on them and would fail on a null.
     */
    public DVToolbar(DataViewer dataViewer) {
        this.dataViewer = dataViewer;
        this.dataViewer.addDataViewerListener(this);
        
        viewItems = new LinkedList<>();
        
        initComponent();
    }
    
    /**
     * Separators added through the JToolBar API get the same fixed 6x14 size as the ones added
     * directly.
     */
    @Override
    public void addSeparator() {
        super.add(new DVSeparator());
    }
    
    /**
     * Any event other than a current-view change rebuilds the whole list of view items.
     */
    public void dataViewerChanged(DataViewerEvent evt) {
        // event id CURRENT_VIEW_CHANGED: the current view has changed
        if (evt.getId() == DataViewerEvent.CURRENT_VIEW_CHANGED) {
            setCurrentView(evt.getDataViewer().getCurrentView());
        } else {
            updateViews();
        }
    }
    
    private void initComponent() {
        
        Color highlightColor = new Color(224, 224, 224);
        Color shadowColor = getBackground().darker();
        BevelBorder border = new BevelBorder(BevelBorder.RAISED, highlightColor,
                highlightColor, shadowColor.darker(), shadowColor);
        setBorder(border);
        setFloatable(false);
        setRollover(true);
        
        // The icon is loaded relative to the DataViewer class's package.
        PopupButton btnViews = new PopupButton(null, new ImageIcon(DataViewer.class.getResource("icons/view.png")));
        pmViews = new JPopupMenu();
        pmViews.add(new MenuItemExt(getAction(Actions.EXPLORER_SHOW), getAction(Actions.EXPLORER_HIDE)));
        pmViews.addSeparator();
        btnViews.setPopupMenu(pmViews);
        add(btnViews);
        add(new DVSeparator());
        
        addButton(Actions.DISPLAY_ALL);
        addButton(Actions.DISPLAY_SELECTED);
        add(new DVSeparator());
        addButton(Actions.LAYOUT_HORIZONTALLY);
        addButton(Actions.LAYOUT_VERTICALLY);
        addButton(Actions.LAYOUT_GRID);
        add(new DVSeparator());
        
        addToggleButton(Actions.SCALE_TIME, Actions.SCALE_DEFAULT);
        addToggleButton(Actions.LEGEND_SHOW, Actions.LEGEND_HIDE);
        add(new DVSeparator());
        addButton(Actions.VIEW_DEFAULT);
        addButton(Actions.VIEW_TABLE);
        PopupButton btnViewsTypes = new PopupButton("More  ", null);
        JPopupMenu pmViewsTypes = new JPopupMenu();
        // The table view is reachable both from its own button and from this popup.
        pmViewsTypes.add(getAction(Actions.VIEW_TABLE));
        pmViewsTypes.add(getAction(Actions.VIEW_POLYLINE_WITH_MARKERS));
        pmViewsTypes.add(getAction(Actions.VIEW_POLYLINE));
        pmViewsTypes.add(getAction(Actions.VIEW_SCATTER));
        pmViewsTypes.add(getAction(Actions.VIEW_AREA));
        pmViewsTypes.add(getAction(Actions.VIEW_BAR));
        pmViewsTypes.add(getAction(Actions.VIEW_IMPULSES));
        pmViewsTypes.add(getAction(Actions.VIEW_STAIRS));
        pmViewsTypes.add(getAction(Actions.VIEW_CONTOUR));
        btnViewsTypes.setPopupMenu(pmViewsTypes);
        add(btnViewsTypes);
        add(new DVSeparator());
        addButton(Actions.IO_EXPORT);
        addButton(Actions.IO_PRINT);
    }
    
    private void addButton(String actionId) {
        JButton btn = add(getAction(actionId));
        btn.setFocusPainted(false);
        btn.setMinimumSize(BUTTON_SIZE);
        btn.setMaximumSize(BUTTON_SIZE);
        btn.setPreferredSize(BUTTON_SIZE);
    }
    
    private void addToggleButton(String unselectedActionId, String selectedActionId) {
        JToggleButton btn = new ToggleButtonExt(getAction(unselectedActionId), getAction(selectedActionId));
        btn.setFocusPainted(false);
        btn.setMinimumSize(BUTTON_SIZE);
        btn.setMaximumSize(BUTTON_SIZE);
        btn.setPreferredSize(BUTTON_SIZE);
        add(btn);
    }
    
    private Action getAction(String actionId) {
        return dataViewer.getActionManager().getAction(actionId);
    }
    
    /**
     * A new ButtonGroup is made on each rebuild, so only the current items are mutually exclusive.
     */
    private void updateViews() {
        for (ViewMenuItem item : viewItems) {
            pmViews.remove(item);
        }
        viewItems.clear();
        
        DVView[] views = dataViewer.getViews();
        DVView currentView = dataViewer.getCurrentView();
        
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < views.length; i++) {
            ViewMenuItem item = new ViewMenuItem(views[i]);
            group.add(item);
            pmViews.add(item);
            viewItems.add(item);
            
            if (views[i] == currentView) {
                item.setSelected(true);
            }
        }
    }
    
    /**
     * The target item is found by identity. ignoreEvent is set just before selecting, so the
     * resulting item event does not call back into dataViewer.setCurrentView, which raised this
     * change. When the item is already selected no event fires, so the flag is left unset;
     * otherwise it would swallow the next user selection.
     */
    private void setCurrentView(DVView view) {
        Component[] comps = pmViews.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ViewMenuItem) {
                ViewMenuItem item = (ViewMenuItem) comps[i];
                if (item.view == view) {
                    synchronized (item) {
                        if (!item.isSelected()) {
                            item.ignoreEvent = true;
                            item.setSelected(true);
                        }
                    }
                    // Stops at the first match; a view with no item is ignored.
                    return;
                }
            }
        }
    }
    
    /**
     * Button that opens its popup menu just below itself on a left click and paints a small down
     * arrow in its bottom-right corner.
     */
    private static class PopupButton extends JButton {
        private JPopupMenu popupMenu;
        private final int ARROW_WIDTH = 7;
        
        
        public PopupButton(String text, Icon icon) {
            super(text, icon);
            addMouseListener(new PopupTrigger());
        }
        
        public JPopupMenu getPopupMenu() {
            return popupMenu;
        }
        
        public void setPopupMenu(JPopupMenu popupMenu) {
            this.popupMenu = popupMenu;
        }
        
        @Override
        public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();
            // The height is fixed at 24, and the width grows by the arrow width plus 6, e.g. 30
            // becomes 43.
            return new Dimension(preferredSize.width + ARROW_WIDTH + 6, 24);
        }
        
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            paintArrow(g);
        }
        
        private void paintArrow(Graphics g) {
            int w = getWidth();
            int h = getHeight();
            g.setColor(getForeground());
            // Vertices (w-3,h-6), (w-6,h-3) and (w-9,h-6) give a downward triangle 6 pixels wide
            // and 3 tall, 3 pixels in from the right and bottom edges.
            Polygon p = new Polygon(
                new int[] { w - 3, w - 6, w - 9 },
                new int[] { h - 6, h - 3, h - 6 }, 3);
            g.drawPolygon(p);
            g.fillPolygon(p);
        }
        
        private class PopupTrigger extends MouseAdapter {
            @Override
            public void mouseClicked(MouseEvent e) {
                JPopupMenu popup = getPopupMenu();
                if (popup != null) {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        popup.show(PopupButton.this, 0, getHeight());
                    }
                }
            }
        }
    }
    
    private static class DVSeparator extends JSeparator {
        public DVSeparator() {
            super(SwingConstants.VERTICAL);
            Dimension size = new Dimension(6, 14);
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
        }
    }
    
    private class ViewMenuItem extends JRadioButtonMenuItem implements ItemListener {
        private static final long serialVersionUID = 4137596953256756527L;
        private final DVView view;
        /**
         * One-shot flag set by setCurrentView and cleared by the next SELECTED event.
         */
        private boolean ignoreEvent = false;
        
        public ViewMenuItem(DVView view) {
            super(view.getName(), view.getIcon());
            this.view = view;
            
            addItemListener(this);
        }
        
        /**
         * Deselection events are ignored; only a newly selected item changes the viewer's current
         * view.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (!ignoreEvent) {
                    dataViewer.setCurrentView(view);
                } else {
                    ignoreEvent = false;
                }
            }
        }
    }
    
    /**
     * Toggle button that shows whichever of its two actions is enabled, with its selected state
     * following which one that is.
     */
    private static class ToggleButtonExt extends JToggleButton implements PropertyChangeListener {
        private final Action selectedAction;
        private final Action unselectedAction;
        
        
        public ToggleButtonExt(Action unselectedAction, Action selectedAction) {
            setAction(unselectedAction);
            this.selectedAction = selectedAction;
            this.unselectedAction = unselectedAction;
            
            this.selectedAction.addPropertyChangeListener(this);
            this.unselectedAction.addPropertyChangeListener(this);
        }
        
        /**
         * super.setAction copies the action's name into the text, so the text is cleared
         * afterwards to leave only the icon.
         */
        @Override
        public void setAction(Action a) {
            super.setAction(a);
            setText(null);
        }
        
        /**
         * E.g. if LEGEND_SHOW is disabled while LEGEND_HIDE is enabled, the button switches to the
         * hide action. When LEGEND_HIDE's enable event arrives, the button is also selected. When
         * both actions are disabled, the unselected action is shown, so the button appears
         * disabled.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("enabled")) {
                Action a = (Action) evt.getSource();
                if (((Boolean) evt.getNewValue()).booleanValue()) {
                    setAction(a);
                    if (a == selectedAction && !isSelected()) {
                        setSelected(true);
                    } else if (a == unselectedAction && isSelected()) {
                        setSelected(false);
                    }
                } else {
                    if (a == unselectedAction && selectedAction.isEnabled()) {
                        setAction(selectedAction);
                    } else {
                        setAction(unselectedAction);
                    }
                }
            }
        }
    }
    
    /**
     * The same action swap as ToggleButtonExt, without a selected state; it is used for the
     * explorer show/hide item.
     */
    private static class MenuItemExt extends JMenuItem implements PropertyChangeListener {
        private final Action selectedAction;
        private final Action unselectedAction;
        
        
        public MenuItemExt(Action unselectedAction, Action selectedAction) {
            setAction(unselectedAction);
            this.selectedAction = selectedAction;
            this.unselectedAction = unselectedAction;
            
            this.selectedAction.addPropertyChangeListener(this);
            this.unselectedAction.addPropertyChangeListener(this);
        }
        
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("enabled")) {
                Action a = (Action) evt.getSource();
                if (((Boolean) evt.getNewValue()).booleanValue()) {
                    setAction(a);
                } else {
                    if (a == unselectedAction && selectedAction.isEnabled()) {
                        setAction(selectedAction);
                    } else {
                        setAction(unselectedAction);
                    }
                }
            }
        }
    }
}
