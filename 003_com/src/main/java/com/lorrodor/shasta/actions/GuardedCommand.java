/*
 * Base for commands that stay disabled whenever the shared TaskManager reports a task count above
 * zero; subclasses call this check before their own.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

public abstract class GuardedCommand
    extends BaseAction
{
	protected GuardedCommand(String name)
	{
		super(name);
	}

	@Override
	public boolean isApplicable()
	{
		// these actions stay disabled while any task is running
		TaskManager instance = TaskManager.getInstance();
		int count = instance.getTaskCount();
		if (count > 0)
		{
			return false;
		}
		return true;
	}
}
