package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.DefaultDirChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener used to display a directory picker dialog and load a selected
 * directory into the directory path field.
 */
class DirectoryBrowseListener implements ActionListener {
    final ConnectionPreferencesPanel owner;

	DirectoryBrowseListener(ConnectionPreferencesPanel parent) {
		owner = parent;
	}

    // Event dispatch method.

	@Override
	public void actionPerformed(ActionEvent evt) {
		PersistentFileChooser fileChooser = new DefaultDirChooser(ConnectionPreferencesPanel.getHintText());
		String current = DocumentManager.getInstance().getBackupDir();
		if (current != null) {
			fileChooser.setCurrentDirectory(new File(current));
		} else {
			fileChooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
		}
		int result = fileChooser.showOpenDialog(AppConfig.getInstance().getFrame());
		if (result == JFileChooser.APPROVE_OPTION) {
			File selectedDirectory = fileChooser.getSelectedFile();
			if (selectedDirectory != null) {
				// A directory typed into the chooser that does not exist yet is created.
				if (!selectedDirectory.exists()) {
					selectedDirectory.mkdirs();
				}
				String filePath = selectedDirectory.getAbsolutePath();
				ConnectionPreferencesPanel.getValueField(owner).setText(filePath);
			}
		}
	}
}
