/*
 * Keeps two kinds of Swing actions, keyed by string id. Bound actions are each forwarded to the
 * one performer registered with them. Targetable actions are enabled and routed by asking a main
 * target, plus whichever registered frame is active, whether they support the id. Each registered
 * DataView gets one shared listener, whose activation, deiconify, iconify and "maximum" property
 * events call updateTargetableActions to recompute enabled states. setTarget must be called before
 * any targetable update or invocation, because those paths call mainTarget without a null check.
 */
package cern.jdve.viewer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class ActionManager {
    /**
     * Id to TargetableAction; the same action objects are handed out to menus and toolbars, so
     * enabling them here updates every button that uses them.
     */
    private final Map targetableActions;
    private final Map boundActions;
    /**
     * Id to performer, looked up by the event's action command when a bound action fires.
     */
    private final Map boundActionPerformers;
    private final Collection targets;
    
    /**
     * One listener instance shared by all targets, so removeTarget can detach exactly the object
     * addTarget attached.
     */
    private final InternalFrameListenerExt internalFrameListener;
    
    /**
     * Performer of the active frame, or null after deactivation; it receives targetable actions
     * that mainTarget does not support.
     */
    private ActionPerformer currentTarget;
    /**
     * Asked first for every targetable action, both when enabling and when dispatching.
     */
    private ActionPerformer mainTarget;
    
    private final DataViewer dataViewer;
    
    public ActionManager(DataViewer viewer) {
        this.dataViewer = viewer;
        
        targetableActions = new HashMap();
        boundActions = new HashMap();
        boundActionPerformers = new HashMap();
        targets = new LinkedList();
        internalFrameListener = new InternalFrameListenerExt();
    }
    
    public ActionPerformer getTarget() {
        return mainTarget;
    }
    
    public void setTarget(ActionPerformer target) {
        mainTarget = target;
    }
    
    /**
     * Registering an id again replaces both the action and its performer in the maps, but
     * components already holding the old action object keep it; the icon is looked up by id and is
     * only set when non-null.
     */
    public void addBoundAction(String id, String name, ActionPerformer performer) {
        boundActions.put(id, new BoundAction(id, name, IconsManager.getIconForAction(id)));
        boundActionPerformers.put(id, performer);
    }
    
    public void addTargetableAction(String id, String name) {
        targetableActions.put(id, new TargetableAction(id, name, IconsManager.getIconForAction(id)));
    }
    
    /**
     * The listener is attached as a property listener too, so maximizing or restoring a frame also
     * refreshes the actions.
     */
    public void addTarget(DataView target) {
        targets.add(target);
        target.addInternalFrameListener(internalFrameListener);
        target.addPropertyChangeListener(internalFrameListener);
    }
    
    public void removeTarget(DataView target) {
        targets.remove(target);
        target.removeInternalFrameListener(internalFrameListener);
        target.removePropertyChangeListener(internalFrameListener);
    }
    
    public Action getBoundAction(String id) {
        return (Action) boundActions.get(id);
    }
    
    public Action getTargetableAction(String id) {
        return (Action) targetableActions.get(id);
    }
    
    /**
     * Bound actions win when the same id was registered both ways.
     */
    public Action getAction(String id) {
        Action action = getBoundAction(id);
        if (action != null) {
            return action;
        } else {
            return getTargetableAction(id);
        }
    }
    
    /**
     * On activation an action is enabled if mainTarget or the given target supports its id; e.g.
     * if mainTarget supports only "io-print" and the target supports "view-bar", both are enabled
     * and "legend-show" is disabled. On deactivation currentTarget is cleared and only mainTarget
     * decides.
     */
    public void updateTargetableActions(ActionPerformer target, boolean targetActivated) {
        if (targetActivated) {
            currentTarget = target;
            
            Iterator i = targetableActions.keySet().iterator();
            while (i.hasNext()) {
                String id = (String) i.next();
                AbstractActionExt action = (AbstractActionExt) targetableActions.get(id);
                if (!mainTarget.supportsAction(id) && ((target == null) || (!target.supportsAction(id)))) {
                    action.setEnabled(false);
                } else {
                    action.setEnabled(true);
                }
            }
        } else {
            currentTarget = null;
            Iterator i = targetableActions.keySet().iterator();
            while (i.hasNext()) {
                String id = (String) i.next();
                AbstractActionExt action = (AbstractActionExt) targetableActions.get(id);
                action.setEnabled(mainTarget.supportsAction(id));
            }
        }
    }
    
    /**
     * mainTarget takes the event if it supports the command, otherwise currentTarget does; if
     * neither applies, the event is dropped. Enabled states are then recomputed, so a performer
     * whose supported ids changed (such as a show/hide pair) is reflected at once.
     */
    private void targetableActionPerformed(ActionEvent evt) {
        if (mainTarget.supportsAction(evt.getActionCommand())) {
            mainTarget.actionPerformed(evt);
        } else if (currentTarget != null) {
            currentTarget.actionPerformed(evt);
        }
        updateTargetableActions(currentTarget, true);
    }
    
    /**
     * Ids with no registered performer are ignored.
     */
    private void boundActionPerformed(ActionEvent evt) {
        ActionPerformer actionPerformer = (ActionPerformer) boundActionPerformers.get(evt.getActionCommand());
        if (actionPerformer != null) {
            actionPerformer.actionPerformed(evt);
        }
    }
    
    /**
     * Stores the id as the action command so every ActionEvent carries it; both dispatch methods
     * use it as their lookup key. The name also serves as the tooltip.
     */
    private abstract class AbstractActionExt extends AbstractAction {
        public AbstractActionExt(String id, String name, Icon icon) {
            super(name);
            if (icon != null) {
                putValue(SMALL_ICON, icon);
            }
            putValue(ACTION_COMMAND_KEY, id);
            putValue(SHORT_DESCRIPTION, name);
        }
        
        public String getId() {
            return (String) getValue(ACTION_COMMAND_KEY);
        }
        
    }
    
    private class TargetableAction extends AbstractActionExt {
        public TargetableAction(String id, String name, Icon icon) {
            super(id, name, icon);
        }
        
        public void actionPerformed(ActionEvent e) {
            targetableActionPerformed(e);
        }
    }
    
    private class BoundAction extends AbstractActionExt {
        public BoundAction(String id, String name, Icon icon) {
            super(id, name, icon);
        }
        
        public void actionPerformed(ActionEvent e) {
            boundActionPerformed(e);
        }
    }
    
    /**
     * Casts each frame to ActionPerformer, so every frame passed to addTarget must implement it or
     * the events throw ClassCastException.
     */
    private class InternalFrameListenerExt extends InternalFrameAdapter implements PropertyChangeListener {
        public void internalFrameActivated(InternalFrameEvent e) {
            updateTargetableActions((ActionPerformer) e.getInternalFrame(), true);
        }
        
        public void internalFrameDeactivated(InternalFrameEvent e) {
            updateTargetableActions((ActionPerformer) e.getInternalFrame(), false);
        }
        
        public void internalFrameDeiconified(InternalFrameEvent e) {
            updateTargetableActions((ActionPerformer) e.getInternalFrame(), true);
        }
        
        /**
         * The iconified frame is no longer the one to target, so the desktop is scanned for a
         * selected frame to activate; if none is selected, the iconified frame is deactivated.
         */
        public void internalFrameIconified(InternalFrameEvent e) {
            JInternalFrame frame = e.getInternalFrame();
            JInternalFrame selected = null;
            
            JInternalFrame[] allFrames = frame.getDesktopPane().getAllFrames();
            for (int i = 0; i < allFrames.length; i++) {
                if (allFrames[i].isSelected()) {
                    selected = allFrames[i];
                    break;
                }
            }
            if (selected != null) {
                updateTargetableActions((ActionPerformer) selected, true);
            } else {
                updateTargetableActions((ActionPerformer) frame, false);
            }
        }
        
        /**
         * A maximize or restore re-runs activation for the frame that sent the event.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if ("maximum".equals(evt.getPropertyName())) {
                updateTargetableActions((ActionPerformer) evt.getSource(), true);
            }
        }
    }
}
