package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.action.actions3.ButtonComponentAction;
import com.lorrodor.shasta.action.actions3.ImageComponentAction;
import com.lorrodor.shasta.action.actions3.ListComponentAction;
import com.lorrodor.shasta.action.actions3.TextComponentAction;
import com.lorrodor.shasta.action.menu.BorderOptionsAction;
import com.lorrodor.shasta.action.menu.BorderSetting;
import com.lorrodor.shasta.menu.DialogActionHandler;
import com.lorrodor.shasta.menu.FillColorSetting;
import com.lorrodor.shasta.action.menu.FillOptionsAction;
import com.lorrodor.shasta.action.menu.InsertOptionsAction;
import com.lorrodor.shasta.action.menu.InsertSettingsAction;
import com.lorrodor.shasta.action.menu.SharedItemAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class InsertMenu extends BaseMenu {

    private static final String resourceKey = "".intern();

    private static InsertMenu INSTANCE = new InsertMenu();

    public static InsertMenu getInstance() {
        return INSTANCE;
    }

    @Override
    protected void populate() {
        JMenuItem item = DialogActionHandler.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);

        this.addSeparator();

        super.populate();

        UpdatingMenu componentMenu = new UpdatingMenu((QResourceManager.getInstance().getString(resourceKey)));
        this.addSeparator();
        componentMenu.add(TextComponentAction.instance.createMenuItem());
        componentMenu.add(ImageComponentAction.instance.createMenuItem());
        componentMenu.add(ListComponentAction.instance.createMenuItem());
        componentMenu.add(ButtonComponentAction.instance.createMenuItem());
        this.add(componentMenu);

        this.addSeparator();

        this.add(FillColorSetting.instance.createMenuItem());
        this.add(FillOptionsAction.instance.createMenu());
        this.add(BorderSetting.instance.createMenuItem());
        this.add(BorderOptionsAction.instance.createMenu());

        this.addSeparator();

        this.add(InsertOptionsAction.instance.createMenuItem());
        this.add(SharedItemAction.instance.createMenuItem());
        this.add(InsertSettingsAction.instance.createMenuItem());
    }
}
