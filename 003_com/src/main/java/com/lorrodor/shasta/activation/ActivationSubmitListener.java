/*
 * When the action fires, it reads the text of the owner's key field and passes it unchanged to
 * BrowserLauncher to open.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivationSubmitListener implements ActionListener
{
	final ActivationPanel2 owner;

	ActivationSubmitListener(ActivationPanel2 owner)
	{
		this.owner = owner;
    }

	public void actionPerformed(ActionEvent e)
	{
		final String keyMaskFull = ActivationPanel2.getKeyField(owner).getText();
		
		BrowserLauncher.getInstance().openUrl(keyMaskFull);
    }
}
