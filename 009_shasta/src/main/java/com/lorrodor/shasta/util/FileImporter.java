/*
 * Lets the user pick files and imports them as thumbnails while a progress dialog is shown. The
 * logger name and the three resource texts are decoded and looked up once, at class load.
 * chooseFiles reuses one chooser and queues the ThumbnailLoader start on the event thread through
 * ImportRunnable. It then shows a modal ProgressDialog and returns the loader's thumbnails; size
 * is handed to the loader at that point.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.FileChooser;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FileImporter {
    private static Logger logger = LogManager.getLogger(xorDecode(toXorChars("")));
    /**
     * Static fields initialize in source order at class load; an exception thrown by
     * ResourceManager here keeps the class from loading at all.
     */
    private static final String chooserDirectory = ResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));
    private static final String importTitle = ResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));
    private static final String importLabel = ResourceManager.getInstance().getString(
            xorDecode(toXorChars("")));
    private FileChooser fileChooser;
    /**
     * Target size handed to each new ThumbnailLoader; a change affects only later calls to
     * chooseFiles.
     */
    private Dimension size = new Dimension(1024, 768);

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public Collection chooseFiles() {
        // Created on first use and kept, so later dialogs open in the directory where the user
        // last browsed.
        if (fileChooser == null) {
            fileChooser = new FileChooser(chooserDirectory);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        int returnVal = fileChooser.showOpenDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame());
        // Cancel, a closed dialog or an error all return null, so callers must check for null.
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return null;
        } else {
            File[] chosenFiles = fileChooser.getSelectedFiles();
            if (chosenFiles == null) return null;
            ThumbnailLoader task = new ThumbnailLoader(chosenFiles, size);
            Runnable guiFaucet = new ImportRunnable(this, task);
            // The import task is queued before the modal dialog opens, and the thumbnails are read
            // only after showModal returns.
            SwingUtilities.invokeLater(guiFaucet);
            new ProgressDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(),
                    importLabel).showModal();
            return task.getThumbnails();
        }
    }

    /**
     * Package-private accessors for classes in this package, returning values fixed at class
     * initialization.
     */
    static String getImportTitle() {
        return importTitle;
    }

    static Logger getLogger() {
        return logger;
    }
    // first step of the string decoding: single-character strings get an extra xor
    private static char[] toXorChars(String s){
        char[] c = s.toCharArray();
        // Example: a one-character string is xored with 59 here and with 47 in xorDecode, a
        // combined xor of 20.
        if(c.length == 1) c[0] = (char)((int)c[0] ^ 59);
        return c;
    }
    // xors each character with a five-value repeating key
    private static String xorDecode(char[] c){
        for(int i=0, z=c.length; i<z; i++){
            int keypos = i % 5;
            int keyval = keypos == 0 ? 47 : keypos == 1 ? 30 : keypos == 2 ? 114 : keypos == 3 ? 84 : 59;
            c[i] = (char)((int)c[i] ^ keyval);
        }
        return new String(c).intern();
    }
}
