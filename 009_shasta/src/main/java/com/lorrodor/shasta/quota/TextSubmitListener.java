package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class TextSubmitListener 
implements ActionListener {
	// Fields
	final SourceTargetDialog owner;	
	
	// Constructors
	TextSubmitListener(SourceTargetDialog owner) {
		this.owner = owner;
	}
	// Methods
	public void actionPerformed(ActionEvent e) {
		// Get the specified location
		JTextField field = SourceTargetDialog.getTargetField(this.owner);
		String location = field.getText();
		// Pass the location to the launcher
		BrowserLauncher launcher = BrowserLauncher.getInstance();
		launcher.openUrl(location);
	}
}
