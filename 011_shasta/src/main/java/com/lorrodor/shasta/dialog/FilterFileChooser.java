/*
 * Builds a file chooser with one extension filter for each visible registered document type, and
 * it accepts both files and directories. All of these filters share a single file view. The parent
 * constructor first resolves a stored directory under its default folder name. This constructor
 * then switches to its own folder key, so the remembered directory is read and later stored under
 * that key instead.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

import java.util.LinkedList;

public class FilterFileChooser extends PersistentFileChooser {
	private static String folderKey;

	// decode the folder key at class load
	static {
		// Each character is XORed with a key that cycles through five values by index modulo 5,
		// and the result is interned.
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int xorChar;
			switch (i % 5) {
			case 0:
				xorChar = 112;
				break;
			case 1:
				xorChar = 86;
				break;
			case 2:
				xorChar = 60;
				break;
			case 3:
				xorChar = 64;
				break;
			default:
				xorChar = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ xorChar);
		}
		folderKey = new String(chars).intern();
	}

	public FilterFileChooser(String title) {
		super(title);

		// we implement the FileView on behalf of the FileFilters
		AppFileView fileView = new AppFileView();

		// add the matching known document types as file filters
		java.util.List<DocumentType> documentTypes = DocumentManager.getInstance()
				.getHandlers();
		for (DocumentType documentType : documentTypes) {
			if (documentType.isVisible()) {
				ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(
						fileView);
				extensionFileFilter.addExtension(documentType
						.getExtension2());
				extensionFileFilter.setDescription(documentType.getKey());
				addChoosableFileFilter(extensionFileFilter);
			}
		}

		setFileSelectionMode(FILES_AND_DIRECTORIES);

		// assign the view
		setFileView(fileView);

		setFolderName(folderKey);
	}
}
