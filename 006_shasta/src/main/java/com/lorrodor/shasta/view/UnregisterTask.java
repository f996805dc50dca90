/*
 * Runnable that removes its ProgressPage from the listeners of both OperationManager and
 * TaskManager when run.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.compat.TaskManager;

class UnregisterTask implements Runnable
{
	final ProgressPage target;

	UnregisterTask(ProgressPage target)
	{
		this.target = target;
	}

	@Override
	public void run()
	{
		com.lorrodor.shasta.events.OperationManager.getInstance().removeListener(target);
		TaskManager.getInstance().removeListener(target);
	}
}
