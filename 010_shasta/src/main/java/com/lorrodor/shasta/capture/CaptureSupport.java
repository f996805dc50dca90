/*
 * Runs a capture import behind a progress dialog and hands the resulting PageDocument back to the
 * caller. It also holds the logger and resource strings that the rest of the capture package reads
 * through package-private getters. Each string is found by passing a key through stringToChars and
 * decodeString and looking it up in QResourceManager, all in static initializers that run in
 * textual order when the class is first used. showCaptureDialog links a CaptureImporter to the
 * dialog through a CaptureWindowListener, shows the dialog, and only after disposing it reads the
 * task's error, cancellation flag and document.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.util.LogConfig;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Provides support for captures.
 */
public class CaptureSupport
{
    /**
     * Shows a capture dialog. 
     * @return A PageDocument if the capture was successful or <code>null</code>
     *         if the capture was cancelled.
     * @throws Exception The exception thrown during capture. 
     */
    public static PageDocument showCaptureDialog(File input, QCaptureSettings settings)
            throws Exception
    {
        //create the capture task
        CaptureImporter task = new CaptureImporter(input, settings);
        //create the progress dialog
        ProgressDialog dialog = new ProgressDialog(Application.getInstance().getFrame(), CaptureSupport.progressTitle);
        // The listener receives the task, linking the dialog's window events to the import.
        dialog.addWindowListener(new CaptureWindowListener(task));
        //show dialog
        dialog.setVisible(true);
        // The task's state is read only after the dialog has been shown and disposed.
        dialog.dispose();
        //handle error
        if(task.getError() != null)
        {
            // An error takes precedence: it is rethrown even if the task is also marked cancelled.
            throw task.getError();
        }
        if(task.isCancelled())
        {
            // A cancelled task without an error yields null, as the contract above states.
            return null;
        }
        return task.getDocument();
    }
    
    /**
     * These getters return values fixed during class initialization; they never re-read the
     * resources.
     */
    static String getFileSuffix()
    {
        return CaptureSupport.fileSuffix;
    }
    
    static Logger getLogger()
    {
        return CaptureSupport.log;
    }
    
    static String getResultKey()
    {
        return CaptureSupport.resultKey;
    }
    
    static String getDialogTitle()
    {
        return CaptureSupport.dialogTitle;
    }
    
    static String getErrorKey()
    {
        return CaptureSupport.errorKey;
    }
    
    static String getCancelKey()
    {
        return CaptureSupport.cancelKey;
    }
    
    static String getPrefsKey()
    {
        return CaptureSupport.prefsKey;
    }
    
    /**
     * Converts a string to a character array.
     */
    private static char[] stringToChars(String input)
    {
        char[] retVal =  input.toCharArray();
        // Only a one-character input is pre-XORed with 68 here; decodeString then XORs position 0
        // with 83, so such a character c ends as c ^ 68 ^ 83. Longer inputs pass through
        // unchanged.
        if(retVal.length == 1)
        {
            retVal[0] ^= 68;
        }
        return retVal;
    }
    /**
     * Decodes a string.
     */
    private static String decodeString(char[] input)
    {
        // Five keys repeat by position modulo 5, for example position 6 uses 6 % 5 = 1, key 54;
        // the array is changed in place before being interned as a String.
        for(int i = 0; i < input.length; i++)
        {
            char currentCodePoint;
            switch(i % 5)
            {
            case 0:
                currentCodePoint = 83;
                break;
            case 1:
                currentCodePoint = 54;
                break;
            case 2:
                currentCodePoint = 57;
                break;
            case 3:
                currentCodePoint = 44;
                break;
            default:
                currentCodePoint = 68;
                break;
            }
            input[i] ^= currentCodePoint;
        }
        return new String(input).intern();
    }
    
    private static final byte version = 1;
    
    /**
     * Set by the first static block, which runs before the resource blocks below it.
     */
    private static Logger log;
    
    /** Logger setup. */
    static {
        String lcn = "";
        log = LogConfig.getLogger(decodeString(stringToChars(lcn)));
    }
    
    /** Resource strings, looked up by their decoded keys. */
    private static final String fileSuffix;
    static {
        String keyBase = "";
        // getInstance is called during class initialization, so QResourceManager must be usable
        // when CaptureSupport is first loaded; an exception thrown here makes that initialization
        // fail.
        fileSuffix = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
    
    /** The title of the progress dialog. */
    private static final String progressTitle;
    static {
        String keyBase = "";
        // Used as the title of the progress dialog in showCaptureDialog.
        progressTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
    
    private static final String resultKey;
    static {
        String keyBase = "";
        resultKey = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
    
    private static final String dialogTitle;
    static {
        QResourceManager rm = QResourceManager.getInstance();
        String lcn = "";
        dialogTitle = rm.getString(decodeString(stringToChars(lcn)));
    }
    
    private static final String prefsKey;
    static {
        String keyBase = "";
        prefsKey = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
    
    private static final String errorKey;
    static {
        String keyBase = "";
        errorKey = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
    
    private static final String cancelKey;
    static {
        String keyBase = "";
        cancelKey = QResourceManager.getInstance().getString(decodeString(stringToChars(keyBase)));
    }
}
