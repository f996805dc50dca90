package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the path field of its dialog the focus when the dialog is shown.
 * 
 */
class Config extends ComponentAdapter {
	
	final OpenProjectDialog owner;

	Config(OpenProjectDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		OpenProjectDialog.getPathField(this.owner).requestFocus();
	}
}
