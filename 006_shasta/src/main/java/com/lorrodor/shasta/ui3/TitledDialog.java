/*
 * A SettingsDialog whose title comes from QResourceManager. The title is looked up once at class
 * load, under a key formed by XORing each character of a literal with one of five values chosen by
 * index mod 5.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class TitledDialog extends SettingsDialog {

    protected static final String dialogTitle;

    static {
            QResourceManager manager = QResourceManager.getInstance();

            char[] array = "".toCharArray();

            for (int index = 0; array.length > index; ++index) {
                array[index] = (char)(array[index]
                                      ^ ((index % 5 != 0) ? ((index % 5 != 1) ? ((index % 5 != 2) ? ((index % 5
                                                                                                      != 3)
                                                                                                    ? (51) : (21))
                                                  : (113)) : (127)) : (99)));
            }

            dialogTitle = manager.getString(new String(array).intern()); //NON-NLS

    }

    public TitledDialog(Frame owner, boolean modal) {

        // Every instance gets the same dialogTitle; only the owner and the modality come from the
        // caller.
        super(owner, dialogTitle, modal);

    }
}
