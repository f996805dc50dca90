/*
 * Closes the task's progress display, then calls onFinished if its error is null, and calls
 * onFailed when an error exists or skipRest is set.
 */
package com.lorrodor.shasta.actions;

class ControllerRunnable implements Runnable
{
	final Task task;

	private ControllerRunnable(Task task)
	{
		this.task = task;
	}


	@Override
	public void run()
	{
		task.progress.close();
		if (task.error == null) {
			task.onFinished();
			if (!GuardedCommand.skipRest) {
				 return;
			}
		}
		task.onFailed();
	}
}
