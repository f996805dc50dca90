/*
 * Button handler that encodes spaces in the owning panel's text, parses the result as a URI and
 * asks BrowserLauncher to open the parent directory of that file.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

class OpenFolderListener implements ActionListener
{
	final FolderPathPanel owner;

	// Log Messages
	private static final String errorPrefix = "";

	OpenFolderListener(FolderPathPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String text = FolderPathPanel.getTextField(owner).getText();
		try
		{
			text = StringUtils2.encodeSpaces(text);
			URI uri = new URI(text);
			File dir = new File(uri).getParentFile();
			BrowserLauncher.getInstance().open(dir.toURL());
		}
		catch (Exception f)
		{
			FolderPathPanel.getLog().error(
					errorPrefix + text,
					f);
		}
	}
}
