package com.lorrodor.shasta.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the chooser of the owning {@link NotePanel} when its button is
 * pressed (as 001 ui.ActionForwarder does for its TextInsertPanel).
 */
class ShowDialogAction implements ActionListener {

	final NotePanel panel;

	ShowDialogAction(NotePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		panel.showDialog();
	}
}
