/*
 * Shows an open dialog over the main frame that accepts several files but no directories, then
 * loads the chosen files as images at the configured size. The chooser is built on first use and
 * kept, so later calls reuse it and its state. Loading is wrapped in an ImageLoadTask and posted
 * to the event queue through DeferredCall before a progress dialog is shown with showModal. The
 * images are read from the task after that call returns.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/** FileDialog. */
public class FileOpenDialog {

    private static Logger LOG = LogConfig.getLogger(decode(""));

    /* ---------------------------- LOCALIZATION ---------------------- */
    private static final String DIALOG_TITLE;
    private static final String LAST_DIR_KEY;
    private static final String PROCESS_KEY;

    // The chooser.
    private PreviewFileChooser chooser;
    /**
     * Passed to each new ImageLoadTask and read on every chooseFiles call, so a setSize call
     * affects the next load. The default is 1024 by 768.
     */
    private Dimension size = new Dimension(1024, 768);

    // Looks up the localized strings.
    static {
	QResourceManager resMan = QResourceManager.getInstance();
	DIALOG_TITLE = resMan.getString(decode(""));
	resMan = QResourceManager.getInstance();
	LAST_DIR_KEY = resMan.getString(decode(""));
	resMan = QResourceManager.getInstance();
	PROCESS_KEY = resMan.getString(decode(""));
    }

    private static String decode(String string) {
	char[] temp = string.toCharArray();
	if (temp.length == 1) {
	    temp[0] ^= 90;
	}
	for (int currIndex = 0; currIndex < temp.length; currIndex++) {
	    temp[currIndex] = (char) (temp[currIndex] ^ (currIndex % 5 > 2 ? (currIndex % 5 > 3 ? 90 : 56) : (currIndex % 5 > 1 ? 91
		    : (currIndex % 5 > 0 ? 26 : 89))));
	}
	return new String(temp).intern();
    }

    public Dimension getSize() {
	return size;
    }

    public void setSize(Dimension size) {
	this.size = size;
    }

    /**
     * Returns the task's image collection, or null when the dialog is not approved or the chooser
     * reports no selected files.
     */
    public Collection chooseFiles() {
	if (chooser == null) {
	    chooser = new PreviewFileChooser(DIALOG_TITLE);
	    chooser.setMultiSelectionEnabled(true);
	    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}
	int returnValue = chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame());
	if (returnValue == JFileChooser.APPROVE_OPTION) {
	    File[] files = chooser.getSelectedFiles();
	    if (files != null) {
		// Load the pictures.
		ImageLoadTask task = new ImageLoadTask(files, size);
		// execute the task
		SwingUtilities.invokeLater(new DeferredCall(this, task));

		// show the progress dialog modally
		new com.lorrodor.shasta.compat.ProgressDialog(Application.getInstance().getFrame(),
			PROCESS_KEY).showModal();

		// Read only after showModal returns. The task was queued before the dialog opened.
		return task.getImages();

	    }
	}
	return null;
    }

    /**
     * Exposes the localized last-directory key to the package. This class never reads it itself.
     */
    static String getLastDirKey() {
	return LAST_DIR_KEY;
    }

    static Logger getLogger() {
	return LOG;
    }
}
