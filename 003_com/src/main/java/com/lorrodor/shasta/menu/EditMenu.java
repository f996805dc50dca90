/*
 * Shared menu reached only through getInstance, whose populate keeps the base entries and adds two
 * groups, each behind a separator: a node submenu with a toolbar item, then tool options and a
 * linked-node item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action2.LinkedNodeAction;
import com.lorrodor.shasta.action4.NodeMenu;
import com.lorrodor.shasta.action4.ToolbarItemAc;
import com.lorrodor.shasta.action4.ToolOptionsAction;

public class EditMenu extends MenuBase {

    private static final EditMenu INSTANCE = new EditMenu();

    public static EditMenu getInstance() {
        return INSTANCE;
    }

    private EditMenu() {
    }

    @Override
    public void populate() {
        // The base entries go first, so both separators fall below them.
        super.populate();

        addSeparator();

        add(NodeMenu.INSTANCE.createMenu());
        add(ToolbarItemAc.INSTANCE.createMenuItem());

        addSeparator();

        add(ToolOptionsAction.instance.createMenuItem());
        add(LinkedNodeAction.instance.createMenuItem());
    }
}
