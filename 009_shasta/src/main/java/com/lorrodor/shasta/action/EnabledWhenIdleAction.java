package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.compat.TaskManager;

/**
 * An action that is enabled only while no task is running; its subclasses ask
 * <code>super.isEnabled()</code> whether the application is idle.
 */
public abstract class EnabledWhenIdleAction extends BaseAction
{
	protected EnabledWhenIdleAction(String key)
	{
		super(key);
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && TaskManager.getInstance().getTaskCount() == 0;
	}
}
