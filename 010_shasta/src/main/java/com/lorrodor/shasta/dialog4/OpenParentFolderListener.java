/*
 * Opens the folder that contains the file named in a FilePathPanel's path field, in the system
 * browser.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

class OpenParentFolderListener implements ActionListener {

    final FilePathPanel owner;
    private static final String errorPrefix = "".intern();

    OpenParentFolderListener(FilePathPanel p) {
		owner = p;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// opens the folder that contains the file given in the path field
		String path = FilePathPanel.getPathField(owner).getText();
		try {
			// Spaces are encoded first so that the text can be parsed as a URI; new File(URI) then
			// requires an absolute file URI.
			path = com.lorrodor.shasta.util.StringUtils2.encodeSpaces(path);
			URI uri = new URI(path);
			File file = new File(uri);
			File parent = file.getParentFile();
			com.lorrodor.shasta.app.BrowserLauncher.getInstance().open(parent.toURL());
		}
		catch (Exception e) {
			com.lorrodor.shasta.dialog4.FilePathPanel.getLogger().error(errorPrefix + path, e);
		}
	}
}
