/*
 * On an action event, reads the current text of the owning InputPanel's path field and passes it
 * unchanged to the shared BrowserLauncher.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.config.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextSubmitListener implements ActionListener 
{
	final InputPanel inputPanel;

	TextSubmitListener(final InputPanel inputPanel) {
		this.inputPanel = inputPanel;
	}

	public void actionPerformed(ActionEvent evt) {
	    String urlStr = InputPanel.getPathField(inputPanel).getText();
        BrowserLauncher.getInstance().launch(urlStr);
	}

}
