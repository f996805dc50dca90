/*
 * Action that copies the workspace storage file, unchanged, into a directory the user picks.
 * actionPerformed shows a directory chooser and offers to create the directory if it is missing.
 * It then copies the file through FileUtils and reports the new path; if any step of the copy
 * throws, it logs the exception and shows a localized error instead. The two static initializers
 * run in textual order: the first fills the string table, and the second creates the shared
 * instance and looks up the chooser title, error message and logger.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ExportSaveAction extends BaseAction
{
    /**
     * The shared instance.
     */
    public static ExportSaveAction instance;

    /**
     * A string table for action label and messages.
     */
    private static final String[] strings;

    static
    {
        String[] s;

        s = new String[5];

        // Each entry passes through stringToChars and then decodeString. Both work on the fresh
        // array returned by toCharArray, so the in-place XOR changes no shared data.
        s[0] = decodeString(stringToChars(""));
        s[1] = decodeString(stringToChars(""));
        s[2] = decodeString(stringToChars(""));
        s[3] = decodeString(stringToChars(""));
        s[4] = decodeString(stringToChars(""));

        strings = s;
    }

    /**
     * Localized chooser title and error message.
     */
    private static final String chooserTitle;
    private static final String errorMessage;

    /**
     * A logger instance.
     */
    private static Logger logger;

    static
    {
        // This block runs after the first static block, so the constructor's read of strings[4]
        // sees a filled table.
        instance = new ExportSaveAction();

        QResourceManager qResourceManager = QResourceManager.getInstance();

        chooserTitle = 
                qResourceManager.getString(decodeString(stringToChars("")));
        errorMessage = 
                qResourceManager.getString(decodeString(stringToChars("")));

        logger = LoggerFactory.getLogger(decodeString(stringToChars("")));
    }
    
     public ExportSaveAction()
     {
         super(strings[4], null);
     }

    public void actionPerformed(ActionEvent e)
    {
        logExecution();

        DirectoryFileChooser chooser = createChooser();
        //0: the user approved the selection.
        if(chooser.showSaveDialog(BaseApplication.getInstance().getFrame()) != 0)
        {
            return;
        }

        File targetDirectory = chooser.getSelectedFile();
        if(targetDirectory == null) return;

        // A missing directory is created only after the user answers yes to a prompt that shows
        // its absolute path.
        if(!targetDirectory.exists())
        {
            QResourceManager qRes = QResourceManager.getInstance();
            String message =
                    qRes.getFormattedString(strings[1], targetDirectory.getAbsolutePath());

            int option =
                    JOptionPane.showConfirmDialog(
                        BaseApplication.getInstance().getFrame(),
                        message,
                        qRes.getString(strings[3]),
                        JOptionPane.YES_NO_OPTION);
            
            //Don't force user to do what he doesn't want.
            if(option != JOptionPane.YES_OPTION) return;

            targetDirectory.mkdirs();
            // If the shared stop flag is non-zero, the action ends here: the directory has been
            // created but no copy is made.
            if((LoggerFactory.stopFlag != 0)) return;
        }

        String targetDirPath = targetDirectory.getAbsolutePath();

        //Copy the storage file - as it is - to user selected directory.
        File targetFile = null;
        try
        {
            File sourceFile = WorkspaceManager.getStorageFile();
           
            // The copy goes into the chosen directory, and the absolute path of the returned file
            // is what the success message shows.
            targetFile =
                    FileUtils.copyIntoDirectory(
                            sourceFile, targetDirectory, true, false);

            QResourceManager qRes = QResourceManager.getInstance();
            String toBackupMessage =
                    qRes.getFormattedString(
                            strings[0], targetFile.getAbsolutePath());

            Dialogs.showWarning(toBackupMessage);
        }
        catch(Exception ex)
        {
            // Any exception from locating, copying or reporting is logged together with its stack
            // trace, and the localized error dialog is shown in place of the success message.
            logger.error(strings[2], ex);
            Dialogs.showInfo(errorMessage);
            return;
        }
    }

    /**
     * Create the directory chooser.
     */
    private DirectoryFileChooser createChooser()
    {
        DirectoryFileChooser chooser =
                new DirectoryFileChooser(chooserTitle);

        return chooser;
    }


    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR with 0x52; longer inputs reach
        // decodeString unchanged.
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^0x52);

        return chars;
    }


    private static String decodeString(char[] chars)
    {
        int L1 = chars.length;
        // Each character is XORed in place with a key chosen by its index modulo 5. For example,
        // index 6 gives 6 % 5 = 1 and so uses key 0x76.
        for(int i = 0; i < L1; i++)
        {
            switch(i%5)
            {
                case 0: chars[i] = (char)(chars[i] ^ 0x1E); break;
                case 1: chars[i] = (char)(chars[i] ^ 0x76); break;
                case 2: chars[i] = (char)(chars[i] ^ 0x3E); break;
                case 3: chars[i] = (char)(chars[i] ^ 0x63); break;
                default: chars[i] = (char)(chars[i] ^ 0x52); break;
            }
        }
        
        String s = new String(chars).intern();
        return s;
    }
}
