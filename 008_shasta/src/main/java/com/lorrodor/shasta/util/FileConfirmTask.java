/*
 * Asks the user a yes/no question about one file and keeps the answer for a later read. The caller
 * calls setFile, runs the task, then reads getResult. Calling run before setFile fails on the null
 * file. The message prefix, suffix and title come from the resource manager once, at class
 * initialization.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

class FileConfirmTask implements Runnable
{
    private File file;
    
    private int result;
    
    public FileConfirmTask() 
    {
    }

    public void setFile(File f)
    {
        file = f;
    }
    
    public void run()
    {
        String message = messagePrefix + file.getName() + "\n" +  messageSuffix;

        // Modal dialog parented to the application frame; result becomes YES_OPTION, NO_OPTION or
        // CLOSED_OPTION if the dialog is closed without a choice.
        result = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);
    }
    
    /**
     * Holds 0 until run finishes, and 0 equals JOptionPane.YES_OPTION, so read it only after run
     * completes.
     */
    public int getResult()
    {
        return result;
    }

    private static final String messagePrefix;
    private static final String messageSuffix;
    private static final String title;
    static
    {
        // Resource keys are unmasked by decode before each lookup.
        QResourceManager rm = QResourceManager.getInstance();
        messagePrefix = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        messageSuffix = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        title = rm.getString(decode(""));
    }

    // strings are stored XOR-masked
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 42;
                    break;
                case 1:
                    k = 90;
                    break;
                case 2:
                    k = 76;
                    break;
                case 3:
                    k = 1;
                    break;
                default:
                    k = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
