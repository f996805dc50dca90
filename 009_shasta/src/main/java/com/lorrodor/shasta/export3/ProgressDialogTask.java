/*
 * Shows a choice dialog about an existing file and keeps it so the caller can read the choice
 * afterwards; ImageExportJob runs it through invokeAndWait before replacing a file. Callers must
 * call setFile before run, because run reads the file's name, and call getResult only after run,
 * because the dialog is created there.
 */
package com.lorrodor.shasta.export3;

import java.io.File;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.bb.dialog.ChoiceDialog;
import com.lorrodor.shasta.resource.ResourceManager;

class ProgressDialogTask implements Runnable
{
	/* key for the dialog's message */
	private static final String nameKey = xorDecode(xorSeed(""));

	/* the dialog's title */
	private static final String dialogTitle = ResourceManager.getInstance().getString(
			xorDecode(xorSeed("")));

	private File file;

	private ChoiceDialog dialog;

	ProgressDialogTask()
	{
	}

	public void run()
	{
		// The dialog message is a resource pattern filled with the bare file name, not the path.
		String s = ResourceManager.getInstance().formatString(nameKey, (Object)file.getName());
		dialog = new ChoiceDialog(Application.getInstance().getFrame(), dialogTitle, s);
		dialog.setVisible(true);
	}

	public int getResult()
	{
		// Returns the selection of the dialog from the latest run; ImageExportJob reads 0 as
		// replace, 1 as skip, 2 as replace all and anything else as cancel.
		return dialog.getSelectedIndex();
	}

	public void setFile(File selected)
	{
		file = selected;
	}


	/**
	 * Applies the one-character XOR rule with this class's own value.
	 */
	private static char[] xorSeed(String text)
	{
		char[] chars = text.toCharArray();
		if (1 == chars.length)
		{
			chars[0] ^= 0x73;
		}
		return chars;
	}

	/**
	 * Applies the five-position key cycle with this class's own keys.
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
				case 0:	key = 0x29;	break;
				case 1:	key = 0x12;	break;
				case 2:	key = 0x22;	break;
				case 3:	key = 0x59;	break;
				default: key = 0x73; break;
			}
			target[pos] = (char)(ch^key);
		}
		return new String(data).intern();
	}
}
