/*
 * Action listener that takes the current text of the owner panel's key field and asks
 * BrowserLauncher to open it as a URL.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextActivationListener implements ActionListener
{
	final ActivationPanel3 owner;

	TextActivationListener(ActivationPanel3 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String key = ActivationPanel3.getKeyField(owner).getText();
		BrowserLauncher.getInstance().openUrl(key);
	}
}
