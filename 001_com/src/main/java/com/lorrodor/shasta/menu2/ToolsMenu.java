package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.EditComponentAction;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.command.view.ShowGridAction;
import com.lorrodor.shasta.command.view.ShowGuidesAction;
import com.lorrodor.shasta.command.view.SnapToGridAction;
import com.lorrodor.shasta.action.menu.ZoomInAction;
import com.lorrodor.shasta.action.menu.ZoomOutAction;

public final class ToolsMenu extends BaseMenu {

    private static final ToolsMenu INSTANCE = new ToolsMenu();

    private ToolsMenu() {}

    public static ToolsMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(ShowGridAction.instance.createMenuItem());
        add(SnapToGridAction.instance.createMenuItem());
        add(ShowGuidesAction.instance.createMenuItem());
        add(ZoomInAction.INSTANCE.createMenuItem());
        add(ZoomOutAction.INSTANCE.createMenuItem());
        addSeparator();
        add(EditComponentAction.INSTANCE.createMenuItem());
        add(HelpAction.INSTANCE.createMenuItem());
    }
}
