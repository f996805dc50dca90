/*
 * Builds a short popup: a bold ArrangeAction heading, a separator, then cut, copy, paste and
 * remove. populate never calls super.populate, so none of BaseMenu's submenus appear even though
 * the class extends it.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action4.CopyAction;
import com.lorrodor.shasta.action4.PasteAction;
import com.lorrodor.shasta.action4.ArrangeAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class MiniMenu extends BaseMenu {

    private static MiniMenu INSTANCE = new MiniMenu();

    public static MiniMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        JMenuItem item = ArrangeAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        addSeparator();

        // These are the same four clipboard actions that open BaseMenu's block, added directly
        // here instead of through super.populate.
        add(CutAction.INSTANCE.createMenuItem());
        add(CopyAction.instance.createMenuItem());
        add(PasteAction.instance.createMenuItem());
        add(RemoveAction.instance.createMenuItem());
    }
}
