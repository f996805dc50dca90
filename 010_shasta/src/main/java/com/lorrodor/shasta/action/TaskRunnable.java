/*
 * Closes a Task's monitor, then calls succeeded when no error was recorded, and failed otherwise.
 */
package com.lorrodor.shasta.action;

class TaskRunnable implements Runnable
{
	final Task owner;

	TaskRunnable(Task task)
	{
		owner = task;
	}

	@Override
	public void run()
	{
		Task.getMonitor(owner).close();
		if(Task.getError(owner) == null)
		{
			owner.succeeded();
			if(!GuardedAction.suppressed)
			{
				return;
			}
		}
		owner.failed();
	}

}
