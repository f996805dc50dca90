package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.EditComponentAction;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.action.menu.ShowGridAction;
import com.lorrodor.shasta.action.menu.ShowGuidesAction;
import com.lorrodor.shasta.action.menu.SnapToGridAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class CompactMenu extends BaseMenu {

    private static final CompactMenu INSTANCE = new CompactMenu();

    private CompactMenu() {}

    public static CompactMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {

        // Present title
        JMenuItem item;
        item = EditComponentAction.INSTANCE.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        add(HelpAction.INSTANCE.createMenuItem());
        addSeparator();

        // Modeled on Standard BaseMenu
        super.populate();

        addSeparator();
        add(ShowGridAction.INSTANCE.createMenuItem());
        add(SnapToGridAction.INSTANCE.createMenuItem());
        add(ShowGuidesAction.INSTANCE.createMenuItem());
    }
}
