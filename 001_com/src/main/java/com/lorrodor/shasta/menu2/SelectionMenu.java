/*
 * Builds the shared selection menu. A bold item for editing the selection and a separator come
 * before the items BaseMenu.populate adds.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.EditSelectedAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class SelectionMenu extends BaseMenu {

    private static SelectionMenu INSTANCE = new SelectionMenu();

    public static SelectionMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        // Only this leading item is bolded, marking it as the menu's main entry.
        JMenuItem item = EditSelectedAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.addSeparator();

        super.populate();
    }
}
