/*
 * Shows a yes/no confirmation dialog over the application frame, naming a file between two
 * resource strings, and keeps the chosen option. The caller must call setFile before run and read
 * getResult after run has finished.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

import javax.swing.JOptionPane;

class ConfirmDialogTask implements Runnable
{
    /**
     * These resource lookups run during class initialization, so QResourceManager must be usable
     * before this class is first loaded.
     */
    final private static String messagePrefix = QResourceManager.getInstance().getString( decode( "" ) );
    final private static String messageSuffix = QResourceManager.getInstance().getString( decode( "" ) );
    final private static String dialogTitle = QResourceManager.getInstance().getString( decode( "" ) );
    
    private File file;
    /**
     * Until run has finished this holds 0, which is the same value as JOptionPane.YES_OPTION.
     */
    private int result;
    
    public ConfirmDialogTask()
    {
    }

    public void setFile( File file )
    {
        this.file = file;
    }
        
    public void run()
    {
        // file must already be set: a null file makes getName throw here.
        String message = messagePrefix + file.getName() + "\n" + messageSuffix;
        // showConfirmDialog blocks until the user answers, returning YES_OPTION, NO_OPTION or
        // CLOSED_OPTION if the dialog is dismissed.
        result = JOptionPane.showConfirmDialog( Application.getInstance().getFrame(), message, dialogTitle, JOptionPane.YES_NO_OPTION );
    }
    
    public int getResult()
    {
        return result;
    }

    /**
     * Restores a scrambled string constant.
     */
    private static String decode( String text )
    {
        // XOR mask cycles by index mod 5 through 92, 74, 93, 48, 76; index 6 uses mask 74.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
