package com.lorrodor.shasta.dialog2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Item that is edited with a server dialog.
 */

public class SimpleDialog extends AbstractItem
{
	public static final String dialogName = decode("");

	//****************************************************************************
	// Event Handling Methods

	/**
	 * Opens the server dialog for this item.
	 *
	 * @param window the frame or dialog to associate with the server dialog.
	 * @return true if the dialog was confirmed and the item updated, false otherwise.
	 */

	@Override
	public boolean edit(Window window)
	{
		ServerDialog dialog = null;
		if (window instanceof Dialog)
			dialog = new ServerDialog((Dialog)window, true);
		else if (window instanceof Frame)
			dialog = new ServerDialog((Frame)window, true);

		if (dialog != null)
		{
			dialog.loadItem(this);
			if (dialog.showDialog())
			{
				dialog.saveItem(this);
				return true;
			}
		}
		return false;
	}

	//****************************************************************************
	// String Decoding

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
					key = 34;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
