/*
 * Builds the shared timeline menu. A bold property-dialog item, a timeline-settings item and a
 * separator come first, then the items BaseMenu.populate adds.
 */
package com.lorrodor.shasta.menu2;

import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.menu.TimelineSettingsAction;

import java.awt.Font;
import javax.swing.JMenuItem;

public final class TimelineMenu extends BaseMenu {

    private static final TimelineMenu INSTANCE = new TimelineMenu();

    public static TimelineMenu getInstance() {
        return INSTANCE;
    }

    @Override
    public void populate() {

        JMenuItem item = PropertyDialogAction.instance.createMenuItem();
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        add(item);
        // This second item keeps the regular font, leaving the property dialog as the only
        // emphasised entry.
        this.add(TimelineSettingsAction.instance.createMenuItem());
        
        this.addSeparator();

        super.populate();
    }
}
