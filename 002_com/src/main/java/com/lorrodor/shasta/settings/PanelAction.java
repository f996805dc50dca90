/*
 * Swing action, named and given an icon from resources, that asks its owning configuration dialog
 * to import an item.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PanelAction extends AbstractAction {

    public PanelAction(ConfigDialog parent) {
        // The name comes from strings[1] and the icon from strings[0]. Both keys are set at class
        // initialization, before this constructor can run.
        super(QResourceManager.getInstance().getString(strings[1]), QResourceManager.getInstance().getImage(strings[0]));
        dialog = parent;
    }

    final ConfigDialog dialog;

    @Override
    public void actionPerformed(ActionEvent event) {
        // All work goes to ConfigDialog's static importItem with the stored dialog.
        ConfigDialog.importItem(dialog);
    }

    private static final String strings[] =
            {
                fromChars(toChars("")), fromChars(toChars(""))
            };

    private static char[] toChars(String s) {
        return s.toCharArray();
    }

    // Decodes an obfuscated resource key.
    private static String fromChars(char[] chars) {
        // XORs each character with one of five constants cycling by index modulo 5, then interns
        // the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
