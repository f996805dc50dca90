package com.lorrodor.shasta.paint;

import com.lorrodor.shasta.ui.menu.PropertyDialogAction;

/**
 * The context menu of an element that holds items (tables, slots, grids):
 * the element menu and the properties of the selected item (as 002
 * menu.GridTableMenu adds its item actions to the element menu).
 */
class ItemsMenu extends PopupManager {

    ItemsMenu() {
    }

    @Override
    protected void populate() {
        super.populate();
        addSeparator();
        add(PropertyDialogAction.INSTANCE.createMenuItem());
    }
}
