/*
 * Builds a popup of the shared BaseMenu block followed, after a separator, by edit text and sound
 * picker items. One instance is created at class load and returned by getInstance.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.actions2.EditTextAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public final class ReportMenu extends BaseMenu {

    private static final ReportMenu INSTANCE = new ReportMenu();

    public static ReportMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {
        super.populate();
        addSeparator();
        add(EditTextAction.INSTANCE.createMenuItem());
        add(SoundPickerAction.instance.createMenuItem());
    }
}
