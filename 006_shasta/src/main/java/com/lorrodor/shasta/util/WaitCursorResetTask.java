/*
 * Timer task that restores the default cursor on the frame held by its MainFrameHolder when the
 * timer fires.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

//==========================================================
class WaitCursorResetTask extends TimerTask
{
	final MainFrameHolder owner;

	WaitCursorResetTask(MainFrameHolder owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Runs on the java.util.Timer thread, not the Swing event thread.
		owner.frame.setCursor(CursorConstants.DEFAULT_CURSOR);
	}

}
