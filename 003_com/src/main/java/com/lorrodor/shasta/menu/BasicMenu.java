/*
 * Single shared popup menu whose populate keeps the base entries, then adds a separator and items
 * for editing properties and for tool options.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.EditPropertiesAction;
import com.lorrodor.shasta.action4.ToolOptionsAction;

public class BasicMenu extends ContextPopupMenu {

    private static final BasicMenu INSTANCE = new BasicMenu();

    public static BasicMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(EditPropertiesAction.instance.createMenuItem());
        add(ToolOptionsAction.instance.createMenuItem());
    }
}
