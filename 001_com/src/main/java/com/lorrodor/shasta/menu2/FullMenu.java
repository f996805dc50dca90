package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.ApplyTargetAction;
import com.lorrodor.shasta.action.menu.EditFrameAction;
import com.lorrodor.shasta.actions2.ToggleMenuItem;
import com.lorrodor.shasta.action.menu.HideCaptionAction;
import com.lorrodor.shasta.action.menu.HidePointerAction;
import com.lorrodor.shasta.menu.MidpointDuplicateAction;
import com.lorrodor.shasta.action.menu.SelectTargetAction;
import com.lorrodor.shasta.menu.ShiftAfterClickAction;
import com.lorrodor.shasta.action.menu.ShowCaptionAction;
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
        item = EditFrameAction.INSTANCE.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        addSeparator();

        // Modeled on Standard BaseMenu
        super.populate();

        addSeparator();
        add(SelectTargetAction.INSTANCE.createMenuItem());
        add(ApplyTargetAction.instance.createMenuItem());
        addSeparator();
        add(ShowPointerAction.INSTANCE.createMenuItem());
        add(HidePointerAction.INSTANCE.createMenuItem());
        addSeparator();
        add(ShowCaptionAction.INSTANCE.createMenuItem());
        add(HideCaptionAction.INSTANCE.createMenuItem());
        addSeparator();
        add(MidpointDuplicateAction.instance.createMenuItem());
        add(ShiftAfterClickAction.INSTANCE.createMenuItem());
        addSeparator();
        add(ToggleMenuItem.instance.createMenuItem());
    }
}
