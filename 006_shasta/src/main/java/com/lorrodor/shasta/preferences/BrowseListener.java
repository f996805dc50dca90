/*
 * Handles a browse action for an IconHolder panel. It opens a file chooser that starts at the log
 * file's location and, on approval, writes the chosen file's canonical path into that panel's path
 * field.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFileChooser;

class BrowseListener implements ActionListener {
	final IconHolder panel;

	BrowseListener(IconHolder panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ShastaFileChooser chooser = IconHolder.fileChooserFor(panel);
		// When JFileChooser is given a path that is not a directory, it starts in that file's
		// parent directory.
		chooser.setCurrentDirectory(LogManager2.getInstance().getLogFile());
		int result = chooser.showOpenDialog(Application.getInstance().getFrame());
		if (result == JFileChooser.APPROVE_OPTION) {
			try {
				if (chooser.getSelectedFile() != null) {

					String files = chooser.getSelectedFile().getCanonicalPath();
					IconHolder.pathFieldOf(panel).setText(files);
				}

			} catch (IOException e1) {
				// If the canonical path cannot be resolved, the trace is printed and the field
				// keeps its old text.
				e1.printStackTrace();
			}
		}
	}
}
