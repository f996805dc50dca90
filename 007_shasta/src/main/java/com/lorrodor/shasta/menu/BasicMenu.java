/*
 * Builds a singleton context menu that keeps the parent class's entries and appends two groups of
 * items, each group opened by a separator and each item created from a shared action instance.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions.HelpMenuItem;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.action8.ActivateAction;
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
        // Calling the parent first places its entries above the separators and groups added here.
        super.buildMenu();
        addSeparator();
        {
            add(EntryMenuAction.instance.createMenu());
            add(ActivateAction.instance.createMenuItem());
            add(EnableAction.instance.createMenuItem());
        }
        addSeparator();
        {
            add(SoundPickerAction.instance.createMenuItem());
            add(HelpMenuItem.instance.createMenuItem());
        }
    }

}
