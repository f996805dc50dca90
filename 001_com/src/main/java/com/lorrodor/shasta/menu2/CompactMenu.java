/*
 * Builds a popup headed by a bold EditPairAction item and a plain SoundPickerAction item. The
 * shared BaseMenu block and then the grid, snap and guide toggles follow. The private constructor
 * and eager INSTANCE leave getInstance as the only way to obtain it.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.EditPairAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;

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
        item = EditPairAction.instance.createMenuItem();
        // Only the first item is bolded to mark it as the heading, and the sound picker entry
        // beside it keeps the normal font.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        add(SoundPickerAction.instance.createMenuItem());
        addSeparator();

        // Modeled on Standard BaseMenu
        super.populate();

        addSeparator();
        add(ShowGridAction.instance.createMenuItem());
        add(SnapToGridAction.instance.createMenuItem());
        add(ShowGuidesAction.instance.createMenuItem());
    }
}
