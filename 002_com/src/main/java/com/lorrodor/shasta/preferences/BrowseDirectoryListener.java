/*
 * Opens the panel's file chooser at the current log file's location. If the user approves a
 * selection, the selected file's canonical path is written into the panel's path field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

class BrowseDirectoryListener implements ActionListener{
	final CachePreferencesPanel panel;
	
	BrowseDirectoryListener(CachePreferencesPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ShastaFileChooser fileChooser = CachePreferencesPanel.fileChooserFor(panel);
		fileChooser.setCurrentDirectory(LogManager2.getInstance().getLogFile());
		if (fileChooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
			try {
				if (fileChooser.getSelectedFile() != null) {
					// Resolving the canonical path can throw IOException. That exception is only
					// printed, so the path field keeps its previous text.
					String result = fileChooser.getSelectedFile().getCanonicalPath();
					CachePreferencesPanel.pathFieldOf(panel).setText(result);
				}
			}
			catch (IOException iox) {
				iox.printStackTrace();
			}
		}
	}
}
