/*
 * Button handler that reads the owning FolderPathPanel's field text at click time and passes it
 * unchanged to BrowserLauncher's openUrl.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTextListener implements ActionListener
{
	final FolderPathPanel owner;

	CopyTextListener(FolderPathPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String text = FolderPathPanel.getTextField(owner).getText();
		BrowserLauncher.getInstance().openUrl(text);
	}
}
