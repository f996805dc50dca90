/*
 * Shows a dialog naming a file and reports which option the user picked. Callers must call
 * setFile, then run, then getResult, in that order. The title and the message key are resolved
 * once, when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialogs2.OptionDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

class ProgressDialogTask implements Runnable {

    private static final String messageKey;
    private static final String titleKey;

    static {
        // Built by XORing each character with a key that cycles by index, then used as the
        // resource key for the formatted message.
        messageKey = decodeString(toXorChars(""));
        titleKey = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    }

    private File file;
    private OptionDialog dialog;

    ProgressDialogTask() {
    }

    @Override
    public void run() {
        // Requires setFile to have been called first, because the file's name fills the message
        // template.
        final String dispMsg = QResourceManager.getInstance()
                .getFormattedString(messageKey, file.getName());
        dialog = new OptionDialog(AppConfig.getInstance().getFrame(), titleKey, dispMsg);
        dialog.setVisible(true);
    }

    /**
     * Valid only after run has created the dialog.
     */
    public int getResult() {
        return dialog.getSelectedOption();
    }

    public void setFile(File file) {
        this.file = file;
    }


    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character strings get one extra XOR before decodeString applies its cycling mask.
        if (chars.length == 1)
            chars[0] ^= 59;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int idx = 0;
        int sz = chars.length;
        // buf is the argument array itself, so the caller's chars are changed in place.
        char[] buf = chars;
        while (idx < sz) {
            buf[idx] ^= (idx % 5 == 0) ? 53 : (idx % 5 == 1) ? 108 : (idx % 5 == 2) ? 11 : (idx % 5 == 3) ? 98 : 59;
            idx++;
            sz = buf.length;
        }
        return new String(buf).intern();
    }
}
