/*
 * Lets the user pick several image files and loads them while a progress dialog is shown. The
 * chooser is built once and reused, and it opens over the main frame. The selection goes to an
 * ImageLoader that is started through invokeLater while a modal progress dialog blocks. Once that
 * dialog returns, the loader's collected results are returned. The logger and title are shared
 * with ImageLoader through package-private getters.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;

public class ImageChooser {
	private static Logger logger = LogManager.getLogger(decodeString(toCharArray("")));
	private static final String openDialogTitle = ResourceManager.getInstance().getString(
			decodeString(toCharArray("")));
	private static final String title = ResourceManager.getInstance().getString(
			decodeString(toCharArray("")));
	private static final String progressLabel = ResourceManager.getInstance().getString(
			decodeString(toCharArray("")));
	private FileChooser chooser;
	/**
	 * Images wider or taller than this size are scaled down by the loader; setting null turns
	 * scaling off.
	 */
	private Dimension size = new Dimension(640, 480);

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public ImageChooser() {
		super();
	}

	public Collection chooseImages() {
		// The title, multi-selection and files-only settings are applied only on first use.
		if (chooser == null) {
			chooser = new FileChooser(openDialogTitle);
			chooser.setMultiSelectionEnabled(true);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		int status = chooser.showOpenDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame());
		// Cancelling returns null rather than an empty collection, so callers must check for null.
		if (status != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File[] files = chooser.getSelectedFiles();
		if (files == null) {
			return null;
		}
		ImageLoader loader = new ImageLoader(files, size);
		SwingUtilities.invokeLater(loader::start2);
		new ProgressDialog(Application.getInstance().getFrame(), progressLabel).showModal();
		// This is null if the loader was paused or the user chose to abort on an unreadable file.
		return loader.getResults();
	}

	static String getTitle() {
		return title;
	}

	static Logger getLogger() {
		return logger;
	}

	private static char[] toCharArray(String s) {
		// Only single-char constants get this extra XOR with '!'; longer ones pass through
		// unchanged to decodeString.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '!';
		}
		return chars;
	}

	// Reverses the XOR encoding of the string constants.
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (char)(i % 5 > 3 ? 0x21 : i % 5 > 2 ? 0x27 : i % 5 > 1 ? 0x67 : i % 5 > 0 ? 0x40 : 0x3e);
		}
		return new String(chars).intern();
	}
}
