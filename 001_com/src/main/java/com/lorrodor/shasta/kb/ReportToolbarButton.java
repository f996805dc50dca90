/*
 * Builds a toolbar panel with a centred icon, a separator, list menu and property-dialog buttons,
 * another separator and a sound picker button. The icon is loaded once in the static initializer
 * and shared by every instance, while each construction calls createToolItem on the actions again.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public final class ReportToolbarButton extends ToolBarPanel {

    private static final Icon icon;



    static {
        final QResourceManager rm = QResourceManager.getInstance();
        final char[] imagePath = "".toCharArray();

        // decode the icon path
        for (int i = 0, size = imagePath.length; i < size; i++)
                   imagePath[i] ^= i % 5 == 0 ? 55 : i % 5 == 1 ? 78 : i % 5 == 2 ? 102 : i % 5 == 3 ? 126 : 2;

          icon = rm.getImage(new String(imagePath).intern());
    }


    public ReportToolbarButton() {
        super(SwingConstants.CENTER, icon);

        addSeparator();


        addButton(ListMenuController.instance.createToolItem());
        addButton(PropertyDialogAction.instance.createToolItem());

        addSeparator();

        addButton(SoundPickerAction.instance.createToolItem());
    }
}
