/*
 * Shared menu reached only through getInstance that keeps its base entries, then adds a node
 * submenu with an element item, and finally a separated tool-options item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ElementMenuAction;
import com.lorrodor.shasta.action4.NodeMenu;
import com.lorrodor.shasta.action4.ToolOptionsAction;

public class ToolMenu extends MenuBase {

    private static final ToolMenu INSTANCE = new ToolMenu();

    public static ToolMenu getInstance() {
        return INSTANCE;
    }

    private ToolMenu() {
    }

    @Override
    public void populate() {
        // Inherited entries stay on top of this menu's own groups.
        super.populate();

        addSeparator();

        add(NodeMenu.INSTANCE.createMenu());
        add(ElementMenuAction.instance.createMenuItem());

        addSeparator();

        add(ToolOptionsAction.instance.createMenuItem());
    }
}
