/*
 * Builds a context popup that opens with a bold EditTargetAction item as its heading. The shared
 * BaseMenu block comes next, then a layer opacity item, the grid, snap and guide toggles, and an
 * EditPairAction item, with each group set off by a separator. One instance is built when the
 * class loads, and getInstance hands out that same object.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.EditPairAction;
import com.lorrodor.shasta.menu.EditTargetAction;
import com.lorrodor.shasta.menu.LayerOpacityAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class AdvancedMenu extends BaseMenu {

    private static AdvancedMenu INSTANCE = new AdvancedMenu();

    public static AdvancedMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {

        // Present title
        JMenuItem item;
        item = EditTargetAction.instance.createMenuItem();
        // Bolding only this first item sets it apart as the heading over the ordinary entries
        // below it.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        addSeparator();

        // Modeled on Standard BaseMenu
        super.populate();

        // Custom entries
        addSeparator();
        // Items show in the order they are added, so these custom groups always follow the
        // inherited block.
        add(LayerOpacityAction.INSTANCE.createMenuItem());

        addSeparator();
        add(ShowGridAction.instance.createMenuItem());
        add(SnapToGridAction.instance.createMenuItem());
        add(ShowGuidesAction.instance.createMenuItem());

        addSeparator();
        add(EditPairAction.instance.createMenuItem());
    }
}
