/*
 * Menu that, each time it is selected, walks its menu tree and asks every BaseAction attached to a
 * button to update its state before the menu-selected listeners run. The walk is skipped when
 * autoUpdate is off. Icons set on the menu are ignored and tooltips are always cleared.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;

import com.lorrodor.shasta.action.BaseAction;

public class UpdatingMenu extends JMenu {

    private boolean autoUpdate = true;

    public UpdatingMenu() {
        super();
    }

    public UpdatingMenu(Action a) {
        super(a);
    }

    public UpdatingMenu(String s) {
        super(s);
    }

    public UpdatingMenu(String s, boolean b) {
        super(s, b);
    }

    protected void fireMenuSelected() {
        // Refreshing before super.fireMenuSelected means the listeners and the opened menu see the
        // updated action states.
        refreshActions();
        super.fireMenuSelected();
    }

    public void refreshActions() {
        if (autoUpdate)
            updateActions(this);
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setIcon(Icon defaultIcon) {
        // Icons are never shown on this menu
    }

    public void setToolTipText(String text) {
        // Tooltips are always cleared
        super.setToolTipText(null);
    }

    protected void updateActions(MenuElement menu) {
        boolean bailFlag = (LoggerFactory.stopFlag != 0);
        // Recursion covers nested submenus and popups; with stopFlag set, each level stops after
        // its first element.
        MenuElement[] subElements = menu.getSubElements();
        for (int i = 0; i < subElements.length; i++) {
            MenuElement subElement = subElements[i];
            if (subElement instanceof AbstractButton) {
                Action action = ((AbstractButton) subElement).getAction();
                if (action instanceof BaseAction)
                    ((BaseAction) action).updateState();
            }
            updateActions(subElement);
            if (bailFlag)
                break;
        }
    }

}
