/*
 * Builds a popup headed by a bold EditViewletAction item, followed by the shared BaseMenu block,
 * and then, after a separator, select-viewlet and properties items.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.EditViewletAction;
import com.lorrodor.shasta.menu.PropertiesAction;
import com.lorrodor.shasta.menu.SelectViewletAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class ExtendedMenu extends BaseMenu {

    private static ExtendedMenu INSTANCE = new ExtendedMenu();

    public static ExtendedMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {

        JMenuItem item = EditViewletAction.INSTANCE.createMenuItem();
        // deriveFont with a style keeps the item's font family and size and changes only the
        // weight to bold.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        addSeparator();

        // Provides the standard menu items.
        super.populate();

        // Add this component's custom menu items.
        addSeparator();
        add(SelectViewletAction.instance.createMenuItem());
        add(PropertiesAction.instance.createMenuItem());
    }

}
