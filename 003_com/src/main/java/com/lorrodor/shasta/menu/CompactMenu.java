/*
 * Shared popup menu reached only through getInstance, since the constructor is private; populate
 * keeps the base entries, then adds a separator, a property-edit item and a tool-options item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.PropertyEditAction;
import com.lorrodor.shasta.action4.ToolOptionsAction;

public class CompactMenu extends ContextPopupMenu {

    private static final CompactMenu INSTANCE = new CompactMenu();

    public static CompactMenu getInstance() {
        return INSTANCE;
    }

    private CompactMenu() {
    }

    @Override
    public void populate() {
        super.populate();

        addSeparator();

        add(PropertyEditAction.instance.createMenuItem());

        add(ToolOptionsAction.instance.createMenuItem());
    }
}
