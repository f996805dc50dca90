/*
 * Timer task that sets the owning WaitCursorListener's cursor target back to the default cursor
 * when the timer fires.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

//==========================================================
class WaitCursorTimerTask extends TimerTask
{
	final WaitCursorListener owner;

	WaitCursorTimerTask(WaitCursorListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Runs on the java.util.Timer thread, not the Swing event thread.
		owner.cursorTarget.setCursor(CursorUtil.defaultCursor);
	}

}
