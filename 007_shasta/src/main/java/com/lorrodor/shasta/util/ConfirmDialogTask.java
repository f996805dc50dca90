package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

/** Task that asks the user a yes/no question about a file. */
class ConfirmDialogTask implements Runnable {
    /** Message displayed before filename. */
    private final static String messagePrefix = QResourceManager.getInstance().getString(decode(""));

    /** Message displayed after filename. */
    private final static String messageSuffix = QResourceManager.getInstance().getString(decode(""));

    /** Message box title. */
    private final static String dialogTitle = QResourceManager.getInstance().getString(decode(""));

    /** File used by task. */
    private File file;

    /** Given answer to confirmation dialog. */
    private int result;

    /** Create new instance of ConfirmDialogTask. */
    public ConfirmDialogTask() {
        super();
    }

    /** Set file to be used in task. */
    public void setFile(File file) {
        this.file = file;
    }

    public void run() {
        result = JOptionPane.showConfirmDialog(com.lorrodor.shasta.app.BaseApplication.getInstance().getFrame(), messagePrefix + file.getName() + '\n' + messageSuffix, dialogTitle, JOptionPane.YES_NO_OPTION);
    }

    /** Return result of confirmation dialog. */
    public int getResult() {
        return (result);
    }

    /** Decodes an obfuscated resource key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
