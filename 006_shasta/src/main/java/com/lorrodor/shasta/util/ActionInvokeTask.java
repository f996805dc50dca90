/*
 * Runnable that calls the SaveAction singleton's actionPerformed with a null event each time it
 * runs.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.action2.SaveAction;

//==========================================================
class ActionInvokeTask implements Runnable
{
	final CommandServer owner;

	ActionInvokeTask(CommandServer owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Because the event is null, no source or command string reaches the action.
		SaveAction.instance.actionPerformed(null);
	}
}
