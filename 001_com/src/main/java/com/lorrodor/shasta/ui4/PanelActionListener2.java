package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the project chooser of its dialog when the browse button is pressed.
 * 
 */
class PanelActionListener2 implements ActionListener {
	
	final OpenProjectDialog owner;

	PanelActionListener2(OpenProjectDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		OpenProjectDialog.browseFor(this.owner);
	}
}
