/*
 * Opens the text in the owner panel's text field as a URL through BrowserLauncher when an action
 * fires.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.app.BrowserLauncher;

class CopyTextListener3 implements ActionListener
{
	final TextEditorPanel owner;

	CopyTextListener3(TextEditorPanel dialog)
	{
		super();
		owner = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The text is read at click time, so the latest edits are used.
		String url = TextEditorPanel.getTextField(owner).getText();
		BrowserLauncher.getInstance().openUrl(url);
	}
}
