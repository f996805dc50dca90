/*
 * Opens a new modal FindReplaceDialog over the main frame while editing is enabled. Each dialog is
 * placed where the previous one was last left. Its location is recorded after it closes, and then
 * it is disposed.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui3.FindReplaceDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class PropertiesDialogAction extends BaseAction
{
    private static final String[] STRINGS;
    public static PropertiesDialogAction INSTANCE;
    /**
     * Null until the first dialog closes. It is kept per instance, and the public constructor
     * allows more instances besides INSTANCE.
     */
    private Point location;

    static {
        // STRINGS[1] and [3] are the name and description, and [2] and [0] the small and disabled
        // icon paths. They are filled before INSTANCE is built.
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
        PropertiesDialogAction.INSTANCE = new PropertiesDialogAction();
    }

    public PropertiesDialogAction() {
        super(PropertiesDialogAction.STRINGS[1], PropertiesDialogAction.STRINGS[3]);
        this.setSmallIconFromPath(PropertiesDialogAction.STRINGS[2]);
        this.setDisabledIconFromPath(PropertiesDialogAction.STRINGS[0]);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each char is XORed with a key cycling by index mod 5 (18, 103, 86, 113, 38). The result
        // is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.logExecution();
        if (this.isApplicable()) {
            final FindReplaceDialog findReplaceDialog = new FindReplaceDialog(Application.getInstance().getFrame());
            if (this.location != null) {
                findReplaceDialog.setLocation(this.location);
            }
            findReplaceDialog.showModal();
            // Read after the modal dialog returns and before dispose, so the next dialog opens at
            // this spot.
            this.location = findReplaceDialog.getLocation();
            findReplaceDialog.dispose();
        }
    }

    @Override
    public boolean isApplicable() {
        return this.isEditingEnabled();
    }
}
