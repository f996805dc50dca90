/*
 * Builds a popup that follows the shared BaseMenu block with a separator and then property dialog,
 * timeline settings and sound picker items. The private constructor and eager INSTANCE leave
 * getInstance as the only way to reach it.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.menu.TimelineSettingsAction;

public final class ModelMenu extends BaseMenu {

    private static final ModelMenu INSTANCE = new ModelMenu();

    private ModelMenu() {}

    public static ModelMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(PropertyDialogAction.instance.createMenuItem());
        add(TimelineSettingsAction.instance.createMenuItem());
        add(SoundPickerAction.instance.createMenuItem());
    }
}
