/*
 * An OptionItem edited through a modal LoginDialog2 parented to a Dialog or Frame; the dialog is
 * filled from the option and writes back into it only when showModal returns true.
 */
package com.lorrodor.shasta.view;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class DialogOption extends OptionItem
{
	public static final String typeKey = "";

	public DialogOption()
	{
	}

	@Override
	public boolean showEditor(Window window)
	{

		LoginDialog2 dialog = null;
		if (window instanceof Dialog)
		{
			dialog = new LoginDialog2((Dialog)window, true);
		}
		else if (window instanceof Frame)
		{
			dialog = new LoginDialog2((Frame)window, true);
		}

		if (dialog != null)
		{
			dialog.populate(this);
			if (dialog.showModal())
			{
				dialog.save(this);
				return true;
			}
		}
		return false;
	}
}
