/*
 * Builds a popup of the shared BaseMenu block, then a ListMenuController submenu and a property
 * dialog item, then a sound picker item in its own group. getInstance returns the single instance
 * created when the class loads.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;

public final class ScriptMenu extends BaseMenu {

    private static final ScriptMenu INSTANCE = new ScriptMenu();

    private ScriptMenu() {}

    public static ScriptMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(ListMenuController.instance.createMenu());
        add(PropertyDialogAction.instance.createMenuItem());
        addSeparator();
        add(SoundPickerAction.instance.createMenuItem());
    }
}
