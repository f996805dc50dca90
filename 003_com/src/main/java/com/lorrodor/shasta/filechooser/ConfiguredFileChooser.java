/*
 * Builds a file chooser whose filters come from the document manager's handlers. Each visible
 * handler adds one extension filter, described by its key, and every filter shares one
 * RegisteredFileView that is also set as the chooser's view. Only files can be selected, and the
 * last-used folder is tracked under a key restored once when the class loads.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.document.DocumentManager;

import javax.swing.JFileChooser;

public class ConfiguredFileChooser 
extends FileChooser {

	private static final String defaultPreferenceKey;
	
	static {
		// The preference key is stored masked.
		char[] chars = "".toCharArray();
		// Each character is XORed with a mask picked by its position modulo 5, so the five mask
		// values repeat every five characters.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
	    defaultPreferenceKey = new String(chars).intern();
	}


    /**
     * Constructor for a FileChooser using the file types whose handlers
     * have the file filter enabled.
     * @param dialogTitle   The title for the dialog.
     */
    public ConfiguredFileChooser(String dialogTitle) {
        super(dialogTitle);
		RegisteredFileView viewer = new RegisteredFileView();
		DocumentManager docMgr = DocumentManager.getInstance();
        for (DocumentType handler : docMgr.getHandlers()) {
    		// Handlers that are not visible add no filter, so if none are visible the chooser gets
    		// no added filters.
    		if (handler.isVisible()) {
	            ExtensionFileFilter filter = new ExtensionFileFilter(viewer);
	            for (String extension : handler.getExtensions()) {
		            filter.addExtension(extension);
	            }
	            filter.setDescription(handler.getKey());
	            this.addChoosableFileFilter(filter);
    		}
        }
        this.setFileSelectionMode(JFileChooser.FILES_ONLY);
		this.setFileView(viewer);
        this.setDirectoryKey(defaultPreferenceKey);
    }

}
