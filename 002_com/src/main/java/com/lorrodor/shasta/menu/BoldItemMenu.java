/*
 * Singleton popup menu that puts a bold property-edit item and a separator above the full list of
 * items from MainMenu.populate.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.PropertyEditAction;

import javax.swing.JMenuItem;

public class BoldItemMenu extends MainMenu {

    private static final BoldItemMenu instance = new BoldItemMenu();

    public static BoldItemMenu getInstance() {
        return instance;
    }

    @Override
    public void populate() {
        JMenuItem jMenuItem = PropertyEditAction.instance.createMenuItem();
        // deriveFont(1) applies the Font.BOLD style and keeps the current font size.
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(1));
        add(jMenuItem);
        addSeparator();
        super.populate();
    }
}
