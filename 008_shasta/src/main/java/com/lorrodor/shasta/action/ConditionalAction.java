package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

/**
 * Base for actions that are unavailable while background jobs are running.
 */
@SuppressWarnings("serial")
public abstract class ConditionalAction extends BaseAction
{

	public static int level;

	protected ConditionalAction(String s)
	{
		super(s);
	}

	@Override
	public boolean isApplicable()
	{
		if(TaskManager.getInstance().getTaskCount() > 0)
		{
			return false;
		}

		return true;
	}
}
