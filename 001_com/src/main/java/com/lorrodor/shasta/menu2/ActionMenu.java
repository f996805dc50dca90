/*
 * Builds the shared action menu. A bold property-dialog item comes first, then the list submenu
 * from ListMenuController and a separator, and the items from BaseMenu.populate come last.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class ActionMenu extends BaseMenu {

    private static final ActionMenu INSTANCE = new ActionMenu();

    public static ActionMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {

        // Bolding the first item sets it apart as the menu's leading entry.
        JMenuItem item = PropertyDialogAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        this.add(item);

        this.add(ListMenuController.instance.createMenu());
        this.addSeparator();

        super.populate();
    }
}
