/*
 * Builds the shared list menu and lets callers hide or restore its bold leading settings item.
 * populate stores that item in settingsItem and then adds the list submenu, the activate and
 * enable items, a separator and the BaseMenu items. setItemVisible later identifies the item by
 * reference at index 0.
 */
package com.lorrodor.shasta.menu2;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.action8.ActivateAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class ListMenu extends BaseMenu {

    private static final ListMenu INSTANCE = new ListMenu();

    /**
     * setItemVisible removes and reinserts this same object, so it must remain the item populate
     * created.
     */
    private JMenuItem settingsItem;

    public static ListMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        settingsItem = PropertyDialogAction.instance.createMenuItem();
        settingsItem.setFont(settingsItem.getFont().deriveFont(Font.BOLD));
        this.add(settingsItem);

        this.add(ListMenuController.instance.createMenu());
        this.add(ActivateAction.instance.createMenuItem());
        this.add(EnableAction.instance.createMenuItem());
        this.addSeparator();

        super.populate();
    }

    /**
     * Removes or restores the leading settings item.
     */
    public void setItemVisible(boolean visible) {
        // Checking by reference at index 0 makes repeated calls harmless: hiding an item that is
        // already gone, or showing one that is present, changes nothing.
        boolean present = this.getComponent(0) == settingsItem;
        if (!visible) {
            if (!present)
                return;
            this.remove(0);
            if (LoggerFactory.stopFlag == 0)
                return;
        }
        if (!present) {
            this.insert(settingsItem, 0);
        }
    }
}
