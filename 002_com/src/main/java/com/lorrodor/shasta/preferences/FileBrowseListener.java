package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listener for the directory browse button in the backup preferences panel.
 * Lets the user pick a directory and puts its path into the panel's field.
 * 
 */
class FileBrowseListener implements ActionListener {
	
	/** backup preferences panel */
	final BackupPrefsPanel owner;
	
	/**
	 * Constructor.
	 *
	 * @param owner backup preferences panel
	 */
	FileBrowseListener(BackupPrefsPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Called when file browse pressed.
	 *
	 * @param event ActionEvent to process
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		
		DirectoryChooser fileChooser = new DirectoryChooser(BackupPrefsPanel.getTitleText());
		String lastDirectory = DocumentManager.getInstance().getBackupDir();
		fileChooser.setCurrentDirectory(lastDirectory != null ? new File(lastDirectory) : DocumentManager.getInstance().getTempDir());
		
		int response = fileChooser.showOpenDialog(Application.getInstance().getFrame());
        
        if (response == 0) {

		    File tmpFile = fileChooser.getSelectedFile();
		    
		    if (tmpFile != null) {
		        if (!tmpFile.exists()) {
		            tmpFile.mkdirs();
		        }
		        BackupPrefsPanel.getValueField(owner).setText(tmpFile.getAbsolutePath());
		    }
        }
	}
}
