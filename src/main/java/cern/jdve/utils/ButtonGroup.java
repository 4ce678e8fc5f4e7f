/*
 * Keeps an exclusive selection among the added buttons: every added button shares one change
 * listener, and when any of them turns selected, the listener deselects the others. Nothing stops
 * the last selected button from being deselected, so the group can end up with no selection.
 */
package cern.jdve.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Home-made version of javax.swing.ButtonGroup.
 *
 */
public class ButtonGroup {

    private final List<AbstractButton> buttons = new LinkedList<>();

    private final ButtonsSwitcher switcher = new ButtonsSwitcher();

    public void add(AbstractButton btn) {
        buttons.add(btn);
        btn.addChangeListener(switcher);
    }

    public void remove(AbstractButton btn) {
        buttons.remove(btn);
        btn.removeChangeListener(switcher);
    }

    /**
     * Scans in insertion order and returns the first selected button, or null when none is
     * selected or the group is empty.
     */
    public AbstractButton getSelectedButton() {
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
            AbstractButton btn = (AbstractButton) iterator.next();
            if (btn.isSelected()) {
                return btn;
            }
        }
        return null;
    }

    private class ButtonsSwitcher implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent e) {
            AbstractButton src = (AbstractButton) e.getSource();
            // Only a selection triggers the loop; the setSelected(false) calls below fire change
            // events on buttons that are now unselected, so they do not recurse.
            if (src.isSelected()) {
                for (Iterator iter = buttons.iterator(); iter.hasNext(); ) {
                    AbstractButton btn = (AbstractButton) iter.next();
                    if (btn != src && btn.isSelected()) {
                        btn.setSelected(false);
                    }
                }
            }
        }
    }
}
