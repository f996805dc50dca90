/*
 * Runnable that asks a yes/no question about one file over the application frame and keeps the
 * answer for later reading. Callers set the file, run it, and then read getResult. The prefix,
 * suffix and title texts are looked up in QResourceManager once, when the class loads.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

class  FileConfirmDialog implements Runnable {

    public FileConfirmDialog() {
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * setFile must be called first, because with no file, file.getName throws
     * NullPointerException. The message is the prefix, the file name, a newline and then the
     * suffix.
     */
    public void run() {
        result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
            messagePrefix + file.getName() + "\n"
            + messageSuffix, dialogTitle, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Before run has completed this returns 0, which equals JOptionPane.YES_OPTION, so reading it
     * early looks like a yes. Afterwards it holds YES_OPTION, NO_OPTION or CLOSED_OPTION.
     */
    public int getResult() {
        return result;
    }
    private File file;
    private int result;
    private static final String messagePrefix;
    private static final String messageSuffix;
    private static final String dialogTitle;

    static {
        // decodes the resource keys and looks up the dialog texts
        QResourceManager resources = QResourceManager.getInstance();
        String encoded = "";
        int state = -1;
        String prefix = null;
        String suffix = null;
        String title = null;
        // Each pass XORs the pending key text with a key that cycles over five positions and looks
        // the result up in the resource manager. State -1 yields the prefix, state 0 the suffix,
        // and state 1 the title, which ends the loop.
        loop:
        do {
            int current = state;
            char[] cs = encoded.toCharArray();
            for (int k = 0; k < cs.length; k++) {
                int position = k % 5;
                int key = (position == 4 ? 86
                        : (position == 3 ? 94
                        : (position == 2 ? 82
                        : (position == 1 ? 47
                        : 4))));
                cs[k] = (char) (cs[k] ^ key);
            }
            String resourceKey = new String(cs).intern();
            switch (current) {
                case 0:
                    suffix = resources.getString(resourceKey);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    state = 1;
                    break;
                case 1:
                    title = resources.getString(resourceKey);
                    break loop;
                default:
                    prefix = resources.getString(resourceKey);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    state = 0;
                    break;
            }
        } while (true);
        messagePrefix = prefix;
        messageSuffix = suffix;
        dialogTitle = title;
    }
}
