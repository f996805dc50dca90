/*
 * Lets the user pick several files in a preview dialog and loads them through an ImageLoader built
 * with a target size, showing a modal progress dialog in the meantime. Resource strings and the
 * logger are read once at class load. The chooser is built on first use and then reused.
 * chooseFiles queues the load on the Swing event thread before opening the progress dialog, then
 * returns the loader's results.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileChooserService {

	private static Logger logger;	private static final String openTitle;	private static final String progressMessage;	private static final String startDirectory;
	static {
		QResourceManager resman = QResourceManager.getInstance();
		startDirectory = resman.getString(xorDecode(toXorChars("")));		openTitle = resman.getString(xorDecode(toXorChars("")));		progressMessage = resman.getString(xorDecode(toXorChars("")));
	
}
	private PreviewFileChooser fileChooser;
	private Dimension size;

	public FileChooserService() {
		// Default target size handed to each new ImageLoader. setSize replaces it for later calls.
		size = new Dimension(1024, 768);
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public Collection chooseFiles() {
		if (fileChooser == null) {
			// Built on the first call only, so later dialogs keep the chooser's current directory
			// and settings.
			fileChooser = new PreviewFileChooser(startDirectory);
			fileChooser.setMultiSelectionEnabled(true);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}

		int result = fileChooser.showOpenDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame());
		// Cancel or error returns null, as does a missing selection below, so callers must handle
		// null.
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		File[] files = fileChooser.getSelectedFiles();
		if (files == null) {
			return null;
		}

		ImageLoader loader = new ImageLoader(files, size);
		FileLoadTask task = new FileLoadTask(this, loader);
		// Queued before the modal progress dialog opens, so the load is already waiting on the
		// event queue when showModal is entered.
		SwingUtilities.invokeLater(task);
		new ProgressDialog(Application.getInstance().getFrame(), progressMessage).showModal();
		return loader.getResults();
	}
	static String getOpenTitle() {		return openTitle;
}
	
	static Logger getLogger() {
		return FileChooserService.logger;
	}


	static {
		logger = Flags.getLogger( xorDecode(toXorChars("")) );
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 0x3a : (i % 5 == 1 ? 0x42 : (i % 5 == 2 ? 0x0a : (i % 5 == 3 ? 0x0c : 0x6f)))));
		}
		return (new String(chars)).intern();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// A one-character string is flipped with 111 here, and then flipped again by the index-0
		// key in xorDecode.
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 111);
		}
		return chars;
	}

}
