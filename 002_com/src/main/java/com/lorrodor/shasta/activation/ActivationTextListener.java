/*
 * An action listener that opens the system browser at the text currently in the panel's path
 * field.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivationTextListener implements ActionListener {
	final ActivationPanel panel;

	ActivationTextListener(ActivationPanel _panel) {
		super();
		panel = _panel;
	}

	public void actionPerformed(ActionEvent event) {
		// The field is read when the action fires, so later edits to the field are picked up.
		String path = ActivationPanel.getPathField(panel).getText();
		BrowserLauncher.getInstance().openUrl(path);
	}
}
