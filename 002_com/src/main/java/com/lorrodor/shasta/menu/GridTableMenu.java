/*
 * Singleton popup menu that adds two groups after MainMenu's items. The first group holds the
 * ContextMenuAction entry plus activate and enable items, and the second holds object-properties
 * and details items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.DetailsAction;
import com.lorrodor.shasta.action8.ActivateAction;
import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.action4.ObjectPropertiesAction;

public class GridTableMenu extends MainMenu{
    private static final GridTableMenu instance6 = new GridTableMenu();

    public static GridTableMenu getInstance6() {
        return instance6;
    }

    /**
     * The private constructor keeps instance6 as the only instance; MainMenu's constructor still
     * runs first.
     */
    private GridTableMenu() {
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        // ContextMenuAction contributes through createMenu, while every other entry here uses
        // createMenuItem.
        this.add(ContextMenuAction.instance.createMenu());
        this.add(ActivateAction.instance.createMenuItem());
        this.add(EnableAction.instance.createMenuItem());
        this.addSeparator();
        this.add(ObjectPropertiesAction.instance.createMenuItem());
        this.add(DetailsAction.instance.createMenuItem());
    }
}
