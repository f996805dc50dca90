/*
 * Lets the user pick several files and returns thumbnails for them. chooseFiles builds the chooser
 * on first use and reuses it, shows it over the main controller, and gives the chosen files and
 * the current size to a ThumbnailLoader. It then queues a DisplayTask on the Swing event thread
 * and shows a modal progress dialog before reading the loader's thumbnails.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.PreviewFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileOpenDialog {
    private static Logger LOG = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
    /**
     * Resource strings are looked up once, when the class is loaded.
     */
    private static final String DIALOG_TITLE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
    private static final String PROGRESS_TITLE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
    private static final String PROGRESS_MESSAGE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

    private PreviewFileChooser chooser;
    /**
     * Size handed to each ThumbnailLoader; 1024 by 768 until setSize replaces it.
     */
    private Dimension size = new Dimension(1024, 768);

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * Returns null on cancel or when no selection comes back; otherwise returns the worker's
     * thumbnails after the progress dialog returns.
     */
    public Collection chooseFiles() {
        if (chooser == null) {
            chooser = new PreviewFileChooser(DIALOG_TITLE);
            chooser.setMultiSelectionEnabled(true);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        int option = chooser.showOpenDialog(QViewletBuilderApp.getInstance2().getMainController());
        if (option != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File[] files = chooser.getSelectedFiles();
        if (files == null) {
            return null;
        }
        ThumbnailLoader worker = new ThumbnailLoader(files, size);
        // The task is queued before the modal dialog opens, so it is already pending when
        // showModal is entered.
        SwingUtilities.invokeLater(new DisplayTask(this, worker));
        new ProgressDialog(Application.getInstance().getFrame(), PROGRESS_MESSAGE).showModal();
        return worker.getThumbnails();
    }

    static String getProgressTitle() {
        return PROGRESS_TITLE;
    }

    static Logger getLogger() {
        return LOG;
    }


    /**
     * Only a one-character string is changed, by XOR with 'r'; any other input comes back as its
     * plain characters.
     */
    private static char[] toCharArrayXor(String s) {
        char[] result_ = s.toCharArray();
        if (result_.length== 1) {
            result_[0]^='r';
            return result_;
        }
        return result_;
    }
    // Decodes an encoded string constant with a repeating five-character key.
    private static String xorToString(char[] result) {
        char k_ = 0x72;
        for (int i = 0, l = result.length; i < l; i++) {
            char c = result[i];
            switch (i % 5) {
                case 0: k_ = 0x20; break;
                case 1: k_ = 0x20; break;
                case 2: k_ = 0x2a; break;
                case 3: k_ = 0x30; break;
                case 4: k_ = 0x72; break;
                default: k_ = 0x72; break;
            }
            c ^= k_;
            result[i] = c;
        }
        // The array passed in is overwritten with the result.
        return new String(result).intern();
    }
}
