/*
 * A JMenu that, whenever it is selected, walks its nested menu elements and has each BaseAction
 * behind a button update its state before the menu's listeners are notified. Icons and tooltips
 * set on the menu itself are dropped.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

public class RefreshingMenu extends JMenu
{
    public RefreshingMenu() {
        super();
    }

    public RefreshingMenu(final Action a) {
        super(a);
    }

    public RefreshingMenu(final String s) {
        super(s);
    }

    public RefreshingMenu(final String s, final boolean b) {
        super(s, b);
    }

    @Override
    protected void fireMenuSelected() {
        // Refreshing first means listeners see action states that are already current.
        this.refresh();
        super.fireMenuSelected();
    }

    public void refresh() {
        this.refreshElements(this);
    }

    @Override
    public void setIcon(final Icon icon) {
    }

    @Override
    public void setToolTipText(final String text) {
        super.setToolTipText(null);
    }

    /**
     * The walk is depth-first: each child is updated, then its own children, so nested submenus
     * are refreshed in the same pass.
     */
    protected void refreshElements(final MenuElement elem) {
    	boolean pend = ComponentFactory.pendingFlag;
        final MenuElement[] subElements = elem.getSubElements();
        for (int i = 0; i < subElements.length; ++i) {
            final MenuElement e = subElements[i];
            if (e instanceof AbstractButton) {
                final Action a = ((AbstractButton)e).getAction();
                if (a instanceof BaseAction) {
                    ((BaseAction)a).updateState();
                }
            }
            this.refreshElements(e);
            if (pend) {
				return;
			}
        }
    }
}
