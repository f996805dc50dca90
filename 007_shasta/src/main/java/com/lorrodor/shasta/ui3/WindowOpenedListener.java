package com.lorrodor.shasta.ui3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowOpenedListener extends WindowAdapter
{
	final RichTextDialog owner;

	WindowOpenedListener(RichTextDialog dialog)
	{
		super();
		owner = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		RichTextDialog.refocus(owner);

		RichTextDialog.getTopToolbar(owner).update();
		RichTextDialog.getBottomToolbar(owner).update();
	}
}
