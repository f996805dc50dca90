package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions.HelpMenuItem;
import com.lorrodor.shasta.actions2.ApplyAction;
import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.actions2.ResetAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public class BasicMenu extends AbstractContextMenu {

    private static final BasicMenu instance = new BasicMenu();

    private BasicMenu() {
    }

    public static BasicMenu getInstance() {
        return instance;
    }

    @Override
    public void buildMenu() {
        super.buildMenu();
        addSeparator();
        {
            add(EntryMenuAction.instance.createMenu());
            add(ResetAction.instance.createMenuItem());
            add(ApplyAction.instance.createMenuItem());
        }
        addSeparator();
        {
            add(SoundPickerAction.instance.createMenuItem());
            add(HelpMenuItem.instance.createMenuItem());
        }
    }

}
