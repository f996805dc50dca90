package com.lorrodor.shasta.util;

import com.lorrodor.shasta.action.BaseAction;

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
		BaseAction.instance.actionPerformed(null);
	}
}
