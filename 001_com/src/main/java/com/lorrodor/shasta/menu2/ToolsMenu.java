package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.menu.EditComponentAction;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.action.menu.ShowGridAction;
import com.lorrodor.shasta.action.menu.ShowGuidesAction;
import com.lorrodor.shasta.action.menu.SnapToGridAction;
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
        add(ShowGridAction.INSTANCE.createMenuItem());
        add(SnapToGridAction.INSTANCE.createMenuItem());
        add(ShowGuidesAction.INSTANCE.createMenuItem());
        add(ZoomInAction.INSTANCE.createMenuItem());
        add(ZoomOutAction.INSTANCE.createMenuItem());
        addSeparator();
        add(EditComponentAction.INSTANCE.createMenuItem());
        add(HelpAction.INSTANCE.createMenuItem());
    }
}
