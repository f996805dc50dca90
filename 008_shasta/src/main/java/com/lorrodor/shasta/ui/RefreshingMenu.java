package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.action.BaseAction;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

/**
 * Refreshes the <code>BaseAction</code>s of the contained menu elements
 * when the menu is selected.
 *
 * @see JMenu
 * @see BaseAction#refresh()
 */
public class RefreshingMenu extends JMenu {
    /**
     * If <code>true</code> then do a refresh when menu is activated
     */
    private boolean autoRefresh = true;

    public RefreshingMenu() {
        super();
    }

    public RefreshingMenu(Action a) {
        super(a);
    }

    public RefreshingMenu(String s) {
        super(s);
    }

    public RefreshingMenu(String s, boolean b) {
        super(s, b);
    }

    protected void fireMenuSelected() {
        refresh();
        super.fireMenuSelected();
    }

    /**
     * Refreshes all contained elements if auto refresh is enabled.
     */
    public void refresh() {
        if (autoRefresh) {
            refreshElement(this);
        }
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setIcon(Icon defaultIcon) {
        // icons are ignored
    }

    public void setToolTipText(String text) {
        super.setToolTipText(null); // no tooltips on menus
    }

    /**
     * Refreshes all contained elements.
     *
     * @param container the container
     */
    protected void refreshElement(MenuElement container) {
        MenuElement[] children = container.getSubElements();
        for (int i = 0; i < children.length; i++) {
            MenuElement child = children[i];
            if (child instanceof AbstractButton) {
                Action action = ((AbstractButton) child).getAction();
                if (action instanceof BaseAction) {
                    ((BaseAction) action).updateState();
                }
            }
            refreshElement(child);
        }
    }
}
