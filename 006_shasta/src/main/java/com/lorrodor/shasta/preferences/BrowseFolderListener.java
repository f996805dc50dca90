package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener that lets the user choose a folder and shows
 * its path in the owner's path field.
 */
class BrowseFolderListener implements ActionListener {
	
	final CachePreferencesPanel owner;
	
	BrowseFolderListener(CachePreferencesPanel owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Let the user choose a different backup folder
		JFileChooser fileChooser = new DirectoryChooser(CachePreferencesPanel.getHintText());

		// Default to the previous custom backup dir, if it is set.  Fall back
		// to the default backup folder otherwise.
		String currBackupDir = DocumentManager.getInstance().getBackupDir();
		fileChooser.setCurrentDirectory(currBackupDir != null
			? new File(currBackupDir)
			: DocumentManager.getInstance().getTempDir());
		
		int openSelected = fileChooser.showOpenDialog(Application.getInstance().getFrame());
		if (openSelected == JFileChooser.APPROVE_OPTION) {
			// Show the chosen folder in the path field
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null) {
				if (!selectedFile.exists()) {
					// Create the directory if it doesn't exist
					selectedFile.mkdirs();
				}
				String path = selectedFile.getAbsolutePath();
				CachePreferencesPanel.getPathField(owner).setText(path);
			}
		}
	}
}
