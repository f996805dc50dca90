package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ObjectPropertiesAction;
import com.lorrodor.shasta.action8.SelectionDialogAction;

public class ToolMenu extends MainMenu {
    private static final ToolMenu instance10 = new ToolMenu();

    public static ToolMenu getInstance10() {
        return instance10;
    }

    private ToolMenu() {
    }

    @Override
    public void populate() {
        super.populate();
        this.addSeparator();
        this.add(SelectionDialogAction.instance.createMenuItem());
        this.add(ObjectPropertiesAction.instance.createMenuItem());
    }
}
