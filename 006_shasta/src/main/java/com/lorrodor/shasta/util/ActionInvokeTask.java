package com.lorrodor.shasta.util;

import com.lorrodor.shasta.actions.CommandAction;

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
		CommandAction.instance.actionPerformed(null);
	}
}
