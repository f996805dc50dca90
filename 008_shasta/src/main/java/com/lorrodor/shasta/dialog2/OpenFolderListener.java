/*
 * Opens the parent folder of the path shown in a PathPickerDialog's field. The text is passed
 * through encodeSpaces, parsed as a URI into a File, and the parent's URL goes to BrowserLauncher;
 * any failure is logged with the path instead of being thrown.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

class OpenFolderListener implements ActionListener
{
	final PathPickerDialog owner;

	OpenFolderListener(PathPickerDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String path = PathPickerDialog.getPathField(owner).getText();
		try
		{
			path = StringUtils2.encodeSpaces(path);
			// File(URI) accepts only an absolute, hierarchical file: URI, so any other text throws
			// here and lands in the catch.
			File file = new File(new URI(path));
			file = file.getParentFile();
			// A root path has no parent, so file is null here and the resulting exception is
			// logged below.
			BrowserLauncher.getInstance().open(file.toURL());
		}
		catch (Exception ex)
		{
			PathPickerDialog.getLogger().error(logPrefix + path, ex);
		}
	}

	private static final String logPrefix = decode("");

	/** Decodes the string with the rotating key and interns the result. */

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 22;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
