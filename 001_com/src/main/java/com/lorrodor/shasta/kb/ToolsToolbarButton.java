/*
 * Builds a toolbar panel with a centred icon, then property-dialog and timeline-settings buttons
 * and, after a separator, a sound picker button. The icon is loaded once during class
 * initialization and shared by every instance. This class does not override showOverflowItems, so
 * its property-dialog button, created per instance, gets no visibility rule here.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.menu.TimelineSettingsAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public final class ToolsToolbarButton extends ToolBarPanel {

    private static final Icon icon;


    static {
        final QResourceManager rm = QResourceManager.getInstance();
        final char[] imagePath = "".toCharArray();

        // decode the icon path
        for (int i = 0, size = imagePath.length; i < size; i++)
                   imagePath[i] ^= i % 5 == 0 ? 127 : i % 5 == 1 ? 6 : i % 5 == 2 ? 39 : i % 5 == 3 ? 8 : 3;

          icon = rm.getImage(new String(imagePath).intern());
    }


    public ToolsToolbarButton() {
        super(SwingConstants.CENTER, icon);

        addSeparator();

        addButton(PropertyDialogAction.instance.createToolItem());
        addButton(TimelineSettingsAction.instance.createToolItem());

        addSeparator();

        addButton(SoundPickerAction.instance.createToolItem());
    }
}
