package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the user pick a directory with a file chooser and shows it in the owner's text field.
 */
class DirectoryBrowseListener implements ActionListener {
    
    final StartupPreferencesPanel owner;

    DirectoryBrowseListener(StartupPreferencesPanel frame) {
		this.owner = frame;
	}

	public void actionPerformed(ActionEvent e) {
		FileChooser chooser = new DirectoryFileChooser(StartupPreferencesPanel.getHelpText());

		String rcVal = DocumentManager.getInstance().getBackupDir();
		if (rcVal != null) {
			chooser.setCurrentDirectory(new File(rcVal));
		} else {
			chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
		}
		int retVal = chooser.showOpenDialog(BaseApplication.getInstance().getFrame());
		// Update the text field
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (file != null) {
				// Create the directory if it does not exist
				if (!file.exists()) {
					file.mkdirs();
				}
				// Show the directory name at the text box
				String filename = file.getAbsolutePath();
				StartupPreferencesPanel.getTextField(owner).setText(filename);
			}
		}
	}

}
