/*
 * Menu that refreshes the enabled state of its actions each time it is selected, before listeners
 * are told. It walks its whole element tree and calls updateState on each BaseAction found. Icons
 * and tooltips are suppressed.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

public class ActionMenu extends JMenu {

    public ActionMenu(Action a) {
        super(a);
    }

    public ActionMenu(String s) {
        super(s);
    }

    public ActionMenu(String s, boolean b) {
        super(s, b);
    }

    public ActionMenu() {
    }

    @Override
    protected void fireMenuSelected() {
        // States are refreshed first so listeners and the opened popup see the current action
        // states.
        updateActions();
        super.fireMenuSelected();
    }

    public void updateActions() {
        // When updates are disabled, selecting the menu fires normally but leaves every action
        // state as it was.
        if (updateEnabled) {
            updateActionStates(this);
        }
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }

    public void setUpdateEnabled(boolean updateEnabled) {
        this.updateEnabled = updateEnabled;
    }

    /**
     * Ignores every icon passed in, so none is set through this method.
     */
    @Override
    public void setIcon(Icon icon) {
    }

    @Override
    public void setToolTipText(String text) {
        // Discards the given text and always clears the tooltip.
        super.setToolTipText(null);
    }

    /**
     * Recursively enumerates all sub-elements of the menu element and calls
     * updateState on all Action objects that happen to be BaseAction objects.
     */
    protected void updateActionStates(MenuElement me) {
        MenuElement[] subElements = me.getSubElements();
        for (int i = 0; i < subElements.length; i++) {
            if (subElements[i] instanceof AbstractButton) {
                Action action = ((AbstractButton) subElements[i]).getAction();
                if (action instanceof BaseAction) {
                    ((BaseAction) action).updateState();
                }
            }
            // Recurses into every sub-element, not only buttons, so nested menus and their popups
            // are reached depth-first.
            updateActionStates(subElements[i]);
        }
    }

    /**
     * Updates are on by default.
     */
    private boolean updateEnabled = true;

}
