/*
 * Lets the user pick one or more files with a reusable multi-select chooser, then passes the picks
 * to a ThumbnailLoader sized by the stored Dimension. It shows a progress dialog before returning
 * the loader's results. The chooser is built on the first call and kept, so later calls reuse it.
 * The titles, resource name and logger are set once in the static block through the private decode
 * helpers.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.AcceptFilterChooser;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileOpenDialog {
    private static Logger logger = AppLogs.getLogger(decode(toChars("")));
    private static final String chooserTitle;
    private static final String resourceName;
    private static final String progressTitle;
    private AcceptFilterChooser chooser;
    /**
     * Passed to every ThumbnailLoader; it starts at 1024 by 768 and any change must be made with
     * setSize before chooseFiles runs.
     */
    private Dimension size = new Dimension(1024, 768);

    public FileOpenDialog() {
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * Returns null when the chooser is not approved or gives back no array; otherwise it returns
     * the loader's results once the progress dialog's display call has returned.
     */
    public Collection chooseFiles() {
        if (chooser == null) {
            chooser = new AcceptFilterChooser(chooserTitle);
            chooser.setMultiSelectionEnabled(true);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        int option;
        option = chooser.showOpenDialog(QViewletBuilderApp.getApplication()
                .getMainModel());

        if (option != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File[] files = chooser.getSelectedFiles();

        if (files == null) {
            return null;
        }

        // Generate the thumbs
        ThumbnailLoader loader = new ThumbnailLoader(files, size);
        // The loader is not run inline here; invokeLater places a CallbackRunnable holding this
        // object and the loader on the Swing event queue.
        SwingUtilities.invokeLater(new CallbackRunnable(this, loader));

        ProgressDialog dialog = new ProgressDialog(AppConfig.getInstance()
                .getFrame(), progressTitle);
        dialog.display();

        return loader.getResults();
    }

    static String getResourceName() {
        return resourceName;
    }

    static Logger getLogger() {
        return logger;
    }

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        chooserTitle = resourceManager.getString(decode(toChars("")));
        resourceManager = QResourceManager.getInstance();
        resourceName = resourceManager.getString(decode(toChars("")));
        resourceManager = QResourceManager.getInstance();
        progressTitle = resourceManager.getString(decode(toChars("")));
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x4d;
        }
        return cs;
    }

    /**
     * Each character is XORed in place with a key picked by its index modulo 5, so index 7 uses
     * the remainder-2 key of 75, and the result is interned.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 77;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
