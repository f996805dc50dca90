package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.DetailsAction;
import com.lorrodor.shasta.action8.ActivateAction;
import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.action8.ObjectPropertiesAction;

public class ViewMenu extends MainMenu{
    private static final ViewMenu instance6 = new ViewMenu();

    public static ViewMenu getInstance6() {
        return instance6;
    }

    private ViewMenu() {
    }

    @Override
    public void buildMenu() {
        super.buildMenu();
        this.addSeparator();
        this.add(ContextMenuAction.instance.createMenu());
        this.add(ActivateAction.instance.createMenuItem());
        this.add(EnableAction.instance.createMenuItem());
        this.addSeparator();
        this.add(ObjectPropertiesAction.instance.createMenuItem());
        this.add(DetailsAction.instance.createMenuItem());
    }
}
