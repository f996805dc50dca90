package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Prompts the user for files to import and loads them.
 * 
 */
public final class FileImportAction {
    /** Logger instance used to record messages. */
    private static Logger logger = LoggerFactory.getLogger(decode(toKeyChars("")));

    /** Starting directory for file chooser dialog. */
    private static final String chooserStartDir = QResourceManager.getInstance().getString(decode(toKeyChars("")));

    /** File chooser dialog title. */
    private static final String importTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));

    /** Message displayed in progress dialog. */
    private static final String taskName = QResourceManager.getInstance().getString(decode(toKeyChars("")));

    /** File chooser used by this instance. */
    private com.lorrodor.shasta.filechooser2.FormatFileChooser fileChooser;

    /** Size to resize any imported images. */
    private Dimension size;

    /** Creates a new instance of FileImportAction. */
    public FileImportAction(Dimension size) {
        super();
        this.size = size;
    }

    /**
     * Prompt user to choose files for importing.
     * 
     * @return Newly imported images, or null if no files were chosen
     */
    public Collection<RotatableImage> chooseFiles() {
        int returnVal;
        File files[];
        ImageLoader task;

        if (fileChooser == null) {
            fileChooser = new com.lorrodor.shasta.filechooser2.FormatFileChooser(chooserStartDir);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        returnVal = fileChooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame());

        // Open images if the user chose to open images
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            files = fileChooser.getSelectedFiles();
            if (files == null) {
                return null;
            }
            
            task = new ImageLoader(files, size);
            SwingUtilities.invokeLater(new ImportTaskRunner(this, task));
            
            (new com.lorrodor.shasta.compat.ProgressDialog(com.lorrodor.shasta.app.BaseApplication.getInstance().getFrame(), taskName)).showModal();
            
            return task.getResults();
        }
        return null;
    }

    static String getImportTitle(){
        return importTitle;
    }
    
    static Logger getLogger(){
        return logger;
    }

    /** First step of decoding an obfuscated resource key. */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /** Second step of decoding an obfuscated resource key. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
