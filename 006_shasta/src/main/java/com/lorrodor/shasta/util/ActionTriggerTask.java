/*
 * Runnable that calls the ReloadAction singleton's actionPerformed with a null event each time it
 * runs.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.action2.ReloadAction;

//==========================================================
class ActionTriggerTask implements Runnable
{
	final CommandServer owner;

	ActionTriggerTask(CommandServer owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Because the event is null, no source or command string reaches the action.
		ReloadAction.instance.actionPerformed(null);
	}
}
