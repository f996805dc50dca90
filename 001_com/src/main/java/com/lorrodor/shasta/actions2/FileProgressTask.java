/*
 * Shows a modal four-choice dialog on the application frame that names a file, and reports which
 * option the user picked. A caller sets the file with setFile, runs the task, and only afterwards
 * reads getResult, because the dialog exists only once run has built it. run formats a resource
 * message with the file name and opens the dialog under a fixed title. Both strings are computed
 * once at class load by passing text through toXorChars and then xorToString.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.dialog.FourChoiceDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;

import java.io.File;

final class FileProgressTask implements Runnable {
    private static final String progressFormat = xorToString(toXorChars(""));
    private static final String progressTitle = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    private File file;

    private FourChoiceDialog dialog;

    private FileProgressTask() {
    }

    public void run() {
        // The file must already be set, since only its name goes into the message.
        String message = QResourceManager.getInstance().getFormattedString(progressFormat, this.file.getName());
        this.dialog = new FourChoiceDialog(BaseApplication.getInstance().getFrame(), progressTitle, message);
        this.dialog.setVisible(true);
    }

    /**
     * Returns whatever option the dialog recorded; valid only after run has created the dialog.
     */
    public int getResult() {
        return this.dialog.getSelectedOption();
    }

    public void setFile(File file) {
        this.file = file;
    }

    FileProgressTask(ProxyRunnableTwo owner) {
        this();
    }

    /**
     * Only a one-character string is changed here, XORed with 62; longer strings pass through
     * unchanged to xorToString.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 62);
        }

        return chars;
    }

    /**
     * XORs each char with a key chosen by position i % 5 from 9, 86, 44, 22, 62; index 7 gives 7 %
     * 5 = 2, key 44. A single char gets 62 here after 62 in toXorChars, so its net XOR is 62 ^ 9 =
     * 55.
     */
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
