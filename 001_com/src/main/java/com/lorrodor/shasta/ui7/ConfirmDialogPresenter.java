/*
 * Lets the user edit this list item in a modal ServerLoginDialog owned by the given window,
 * copying the item into the dialog first and copying the dialog's values back only when showModal
 * returns true.
 */
package com.lorrodor.shasta.ui7;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public final class ConfirmDialogPresenter
	extends ListItem
{
	public static final String label;

	private static String decode(char[] chars)
	{
		for (int length = chars.length, i = 0; i < length ; i++)
			chars[i] ^= i%5 == 3 ? 0x2c : (i%5 == 2 ? 0x50 : (i%5 == 1 ? 0x4a : (i%5 == 4 ? 0x36 : 0x42)));
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		return chars;
	}

	static
	{
		label = decode(ConfirmDialogPresenter.toChars(""));
	}

	public ConfirmDialogPresenter()
	{
		super();
	}

	@Override
	public boolean showEditor(Window frame)
	{
		ServerLoginDialog dialog = null;
		if (frame instanceof Dialog)
			dialog = new ServerLoginDialog((Dialog) frame, true);
		else if (frame instanceof Frame)
			dialog = new ServerLoginDialog((Frame) frame, true);
		// A window that is neither a Dialog nor a Frame, or a null window, leaves no dialog, so
		// the edit reports false without showing anything.
		if (dialog != null)
		{
			dialog.populate(this);
			if (dialog.showModal())
			{
				dialog.applyTo(this);
				return true;
			}
		}
		return false;
	}
}
