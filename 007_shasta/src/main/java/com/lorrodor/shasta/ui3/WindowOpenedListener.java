/*
 * When the owner window first opens, restores focus through Flags2.refocus, then updates both
 * toolbars.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowOpenedListener extends WindowAdapter
{
	final Flags2 owner;

	WindowOpenedListener(Flags2 dialog)
	{
		super();
		owner = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		Flags2.refocus(owner);

		Flags2.getTopToolbar(owner).update();
		Flags2.getBottomToolbar(owner).update();
	}
}
