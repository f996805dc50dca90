/*
 * Builds a popup with a bold EditNodeAction heading and then the shared BaseMenu block. Four
 * separator-divided pairs follow: replace node and apply target, show pointer and unlock, group
 * tracks and deselect all, then midpoint duplicate and shift after click. A last group holds a
 * single toggle item.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ApplyTargetAction;
import com.lorrodor.shasta.action8.EditNodeAction;
import com.lorrodor.shasta.actions2.ToggleMenuItem;
import com.lorrodor.shasta.action8.DeselectAllAction;
import com.lorrodor.shasta.action8.UnlockAction;
import com.lorrodor.shasta.menu.MidpointDuplicateAction;
import com.lorrodor.shasta.action8.ReplaceNodeAction;
import com.lorrodor.shasta.menu.ShiftAfterClickAction;
import com.lorrodor.shasta.ui.action.GroupTracksAction;
import com.lorrodor.shasta.action.menu.ShowPointerAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public final class FullMenu extends BaseMenu {

    private static FullMenu INSTANCE = new FullMenu();

    public static FullMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {

        // Present title
        JMenuItem item;
        item = EditNodeAction.instance.createMenuItem();
        // Bolding the first item marks it as the heading, matching the other popups in this
        // package that open with a title.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        addSeparator();

        // Modeled on Standard BaseMenu
        super.populate();

        addSeparator();
        add(ReplaceNodeAction.instance.createMenuItem());
        add(ApplyTargetAction.instance.createMenuItem());
        addSeparator();
        add(ShowPointerAction.INSTANCE.createMenuItem());
        add(UnlockAction.instance.createMenuItem());
        addSeparator();
        add(GroupTracksAction.instance.createMenuItem());
        add(DeselectAllAction.instance.createMenuItem());
        addSeparator();
        add(MidpointDuplicateAction.instance.createMenuItem());
        add(ShiftAfterClickAction.INSTANCE.createMenuItem());
        addSeparator();
        // ToggleMenuItem sits alone after the last separator, so it always ends the popup.
        add(ToggleMenuItem.instance.createMenuItem());
    }
}
