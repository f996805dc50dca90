/*
 * Shows a persistent file chooser that offers two extension filters, one built from the archive
 * document type and one from the resource document type. Both filters and the chooser itself share
 * a single AppFileView. The title and the starting folder come from strings that this class's
 * xorDecode helper produces when the class loads, and the title is looked up through
 * ResourceManager.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

/**
 * File chooser offering two document type filters.
 * 
 */
class FileChooserDialog extends PersistentFileChooser {

	/**
	 * Static, so every instance opens in the same folder; the value is fixed once when the class
	 * initializes.
	 */
	private static String startDirectory = xorDecode(toXorChars(""));

	private static final String dialogTitle = ResourceManager.getInstance().getString(
			xorDecode(toXorChars("")));

	/**
	 * Construct dialog
	 * 
	 */
	public FileChooserDialog() {
		super(dialogTitle);

		//Create common view for all filters
		AppFileView view = new AppFileView();

		ExtensionFileFilter bestFilter = new ExtensionFileFilter(view, ArchiveDocumentType.INSTANCE.getExtensions(),
				ArchiveDocumentType.INSTANCE.getKey());
		addChoosableFileFilter(bestFilter);
		ExtensionFileFilter alternateFilter = new ExtensionFileFilter(view,
				ResourceDocumentType.INSTANCE.getExtensions(), ResourceDocumentType.INSTANCE.getKey());
		addChoosableFileFilter(alternateFilter);
		// This runs after both filters are built, so the chooser uses the same view instance the
		// filters were given.
		setFileView(view);

		//Set directory
		setFolderName(startDirectory);
	}

	/**
	 * Only a one-character input is changed, by XOR with 0x42; empty or longer input comes back as
	 * its plain char array.
	 */
	private static char[] toXorChars(String punyCode) {
		char[] result = punyCode.toCharArray();
		if (result.length == 1) {
			result[0] ^= 0x42;
		}
		return result;
	}

	/**
	 * Each char is XORed in place with a key picked by its index mod 5, so the keys repeat every
	 * five chars: index 7 takes the key for 7 % 5 == 2, which is 0x18. The result is interned so
	 * equal strings share one instance.
	 */
	private static String xorDecode(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; ++i) {
			xorChars[i] ^= i % 5 == 0 ? 0x1B : i % 5 == 1 ? 0x54 : i % 5 == 2 ? 0x18
					: i % 5 == 3 ? 0x6D : 0x42;
		}
		return new String(xorChars).intern();
	}
}
