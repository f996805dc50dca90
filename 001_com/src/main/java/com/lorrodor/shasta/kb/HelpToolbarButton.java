/*
 * Makes a toolbar panel that carries only a centred icon and adds no buttons; the icon is loaded
 * once in the static initializer and shared by every instance.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public final class HelpToolbarButton extends ToolBarPanel {

    private static final Icon icon;


    static {
        final QResourceManager rm = QResourceManager.getInstance();
        final char[] imagePath = "".toCharArray();

        // decode the icon path
        for (int i = 0, size = imagePath.length; i < size; i++)
                   imagePath[i] ^= i % 5 == 0 ? 61 : i % 5 == 1 ? 118 : i % 5 == 2 ? 12 : i % 5 == 3 ? 98 : 113;

          icon = rm.getImage(new String(imagePath).intern());
    }


    public HelpToolbarButton() {
        super(SwingConstants.CENTER, icon);
    }
}
