/*
 * Builds a FourChoiceDialog for one file and exposes the option the user picked. Callers set the
 * file and run the task, which formats the message from titleFormat and the file name before
 * showing the dialog. They then read getResult, which requires run to have created the dialog. The
 * two static strings come from the positional XOR routine below.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.dialog.FourChoiceDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

final class ProgressDialogTask implements Runnable {
    private final static String titleFormat = decodeString(toDecodeChars(""));
    private final static String dialogTitle = QResourceManager.getInstance().getString(decodeString(toDecodeChars("")));

    private File file;

    private FourChoiceDialog dialog;

    ProgressDialogTask() {
        // do nothing
    }

    public void run() {
        // setFile must have been called first, since the file's name is read here.
        String text = QResourceManager.getInstance().getFormattedString(titleFormat, file.getName());
        dialog = new FourChoiceDialog(BaseApplication.getInstance().getFrame(), dialogTitle, text);
        dialog.setVisible(true);
    }

    public int getResult() {
        // Returns the option held by the dialog that run created.
        return dialog.getSelectedOption();
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * A one-character string has its character XORed with 0x1c; other strings are copied
     * unchanged.
     */
    private static char[] toDecodeChars(final String s) {
        final char chars[] = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x1c;
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5, and
     * returns the interned string.
     */
    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x17;
                    break;
                case 1:
                    xor = 0x6c;
                    break;
                case 2:
                    xor = 0x12;
                    break;
                case 3:
                    xor = 0x11;
                    break;
                default:
                    xor = 0x1c;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
