/*
 * Shared popup menu reached only through getInstance that, after the base entries, adds a node
 * submenu with stop and play items, then a separated group with tool options and a linked-node
 * item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action2.LinkedNodeAction;
import com.lorrodor.shasta.action4.NodeMenu;
import com.lorrodor.shasta.action4.PlayMenuAction;
import com.lorrodor.shasta.action4.StopMenuAction;
import com.lorrodor.shasta.action4.ToolOptionsAction;

public class FullMenu extends ContextPopupMenu {

    private static final FullMenu INSTANCE = new FullMenu();

    public static FullMenu getInstance() {
        return INSTANCE;
    }

    private FullMenu() {
    }

    @Override
    public void populate() {
        super.populate();

        addSeparator();

        // Entries appear in the order of the add calls: the node submenu, then stop, then play.
        add(NodeMenu.INSTANCE.createMenu());
        add(StopMenuAction.INSTANCE.createMenuItem());
        add(PlayMenuAction.INSTANCE.createMenuItem());

        addSeparator();

        add(ToolOptionsAction.instance.createMenuItem());
        add(LinkedNodeAction.instance.createMenuItem());
    }

}
