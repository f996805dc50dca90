/*
 * Shows a choice dialog about an existing file on whatever thread runs it, and keeps the dialog so
 * its selection can be read afterwards. Callers must call setFile before run, because run reads
 * the file's name, and must let run finish before getResult, because the dialog exists only after
 * run.
 */
package com.lorrodor.shasta.export3;

import java.io.File;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.dialog.ChoiceDialog;
import com.lorrodor.shasta.resource.ResourceManager;

class FileProgressDialogTask implements Runnable
{
	/* key for the dialog's message */
	private static final String nameKey = xorDecode(xorSeed(""));

	/* the dialog's title */
	private static final String dialogTitle = ResourceManager.getInstance().getString(
			xorDecode(xorSeed("")));

	private File file;

	private ChoiceDialog dialog;

	FileProgressDialogTask()
	{
	}

	public void run()
	{
		// The message is a resource pattern filled with the file's bare name, not its full path.
		String s = ResourceManager.getInstance().formatString(nameKey, (Object)file.getName());
		dialog = new ChoiceDialog(Application.getInstance().getFrame(), dialogTitle, s);
		dialog.setVisible(true);
	}

	public int getResult()
	{
		// Reads the selection of the dialog built by the latest run call; before any run, dialog
		// is null and this throws NullPointerException.
		return dialog.getSelectedIndex();
	}

	public void setFile(File file)
	{
		this.file = file;
	}


	/**
	 * Changes the first character by XOR only when the text is exactly one character long; empty
	 * or longer text passes through unchanged.
	 */
	private static char[] xorSeed(String text)
	{
		char[] chars = text.toCharArray();
		if (1 == chars.length)
		{
			chars[0] ^= 0x4b;
		}
		return chars;
	}
	
	/**
	 * Replaces each character in place by XOR with a key that repeats every five positions, so
	 * characters i and i+5 share a key, then interns the result.
	 */
	private static String xorDecode(char[] chars)
	{
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++)
		{
			char[] target = data;
			int pos = i;
			char ch = target[pos];
			int key;
			switch( i%5 )
			{
				case 0:	key = 0x6e;	break;
				case 1:	key = 0x43;	break;
				case 2:	key = 0x4;	break;
				case 3:	key = 0x5;	break;
				default: key = 0x4b; break;
			}
			target[pos] = (char)(ch^key);
		}
		return new String(data).intern();
	}
}
