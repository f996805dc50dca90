/*
 * Handles the choose-image action: it creates the dialog's file chooser on first use, shows an
 * open dialog and wraps the chosen file in a new CachedImage. When a boolean property (default
 * true) is on and the image is wider or taller than the model, the image is replaced by a scaled
 * one and the selection is pointed at a file in a new cache directory. On success the file name
 * goes into the image field. On any exception the selection and field are cleared and an error is
 * shown. If a selection survives, the image viewlet is rebuilt at its old spot and sized to the
 * model's bounds.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;

class ChooseImageAction implements ActionListener {
	final BaseDialog chooser;

	
	ChooseImageAction(BaseDialog chooser) {
		this.chooser = chooser;
	}

	/**
	 * Index 0 is the property name read as a boolean below; index 1 is the name handed to
	 * createUniqueDirectory.
	 */
	private static final String[] encryptedStrings = { // encrypted strings
		decode(""), // encrypted string #0
		decode("")// encrypted string #1
	};


	/**
	 * Decodes a string stored XOR-obfuscated with a five character key.
	 */
	private static String decode(String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so characters 0 and 5 are XORed with the same
			// value.
			switch (i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The chooser is built lazily and reused, so later clicks open in the same state.
		if (BaseDialog.getFileChooser(this.chooser) == null) {
			BaseDialog.setFileChooser(this.chooser, this.chooser.getHelpTopic());
		}
		// A rescan makes files added since the last opening appear in the list.
		BaseDialog.getFileChooser(this.chooser).getUI().rescanCurrentDirectory(BaseDialog.getFileChooser(this.chooser));
		int returnVal = BaseDialog.getFileChooser(this.chooser).showOpenDialog(com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame());
		// On cancel the method returns before touching the selection, so any earlier choice stays.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File iconFile = BaseDialog.getFileChooser(this.chooser).getSelectedFile();
		// A fresh CachedImage replaces any earlier selection before loading, so a failure below
		// leaves nothing stale behind.
		BaseDialog.setSelectionHandler(this.chooser, new CachedImage());
		BaseDialog.getSelectionHandler(this.chooser).setFile(iconFile);

		try {
			File iconFileCopy = null;
			final boolean pref = QSystemUtilities.getPropertyAsBoolean(ChooseImageAction.encryptedStrings[0], true);
			if (pref) {
				// resize the icon
				BufferedImage image = BaseDialog.getSelectionHandler(this.chooser).getImage();
				// Scaling runs when either side is over the limit; for example 800x300 against a
				// 400x400 model is scaled because the width exceeds it.
				if (image.getWidth() > BaseDialog.getModel(this.chooser).getWidth() || image.getHeight() > BaseDialog.getModel(this.chooser).getHeight()) {
					image = com.lorrodor.shasta.util.ImageUtils.scaleToFitSize(image, BaseDialog.getModel(this.chooser).getWidth(), BaseDialog.getModel(this.chooser).getHeight());
					// replace the image with the resized one
					BaseDialog.getSelectionHandler(this.chooser).setImage(image);
					// create unique directory in the cache directory
					final File tempDir = FileUtils.createUniqueDirectory(
							com.lorrodor.shasta.util.QSystemUtilities.getCacheDir(), 
							ChooseImageAction.encryptedStrings[1]
							);
					// The selection now refers to a file with the same name inside the new
					// directory rather than the original file.
					iconFileCopy = new File(tempDir, BaseDialog.getSelectionHandler(this.chooser).getName());
					BaseDialog.getSelectionHandler(this.chooser).setFile(iconFileCopy);
				}
			}

			// update the name of the file chosen
			BaseDialog.getImageField(this.chooser).setText(iconFile.getName());
		}
		catch (Exception ex) {
			// reset the content
			BaseDialog.setSelectionHandler(this.chooser, (CachedImage)null);
			// reset name of selected file
			BaseDialog.getImageField(this.chooser).setText(null);
			// display the error
			final String msg = BaseDialog.getErrorTitle() + "\n" + ex.getLocalizedMessage(); //$NON-NLS-1$
			Dialogs.showError(msg, this.chooser);
		}

		// This is null only after the catch block, so a failed load leaves the viewlet untouched.
		if (BaseDialog.getSelectionHandler(this.chooser) != null) {
			// update the viewlet
			Dimension size = BaseDialog.getSelectionHandler(this.chooser).getSize();
			// This check also runs when resizing was off, so the viewlet fits the model even if
			// the image itself is larger.
			if (size.getWidth() > BaseDialog.getModel(this.chooser).getWidth() || size.getHeight() > BaseDialog.getModel(this.chooser).getHeight()) {
				// scale the size down to fit the limits
				size = GeometryUtils.scaleToFit(size, new Dimension(BaseDialog.getModel(this.chooser).getWidth(), BaseDialog.getModel(this.chooser).getHeight()));
			}
			// The location is read before the viewlet is replaced, so the new one takes the old
			// one's place.
			Point pos = BaseDialog.getImageContent(this.chooser).getLocation();
			BaseDialog.setImageContent(this.chooser, new com.lorrodor.shasta.view.ImageViewlet());
			BaseDialog.getImageContent(this.chooser).setLocation(pos);
			// The model must be a DocumentItem; this line is outside the try block.
			BaseDialog.getImageContent(this.chooser).initFromContext((DocumentItem) BaseDialog.getModel(this.chooser));
			BaseDialog.getImageContent(this.chooser).setImage(BaseDialog.getSelectionHandler(this.chooser));
			BaseDialog.getImageContent(this.chooser).setWidth(size.width);
			BaseDialog.getImageContent(this.chooser).setHeight(size.height);
		}
	}
	
}
