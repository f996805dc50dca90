/*
 * A runnable that queues the given LayoutTask, which then starts the layout on its own thread.
 */
package com.lorrodor.shasta.action.project;

class RunTask implements Runnable
{
	final LayoutContext owner;
	final LayoutTask task;
	
	RunTask(LayoutContext owner, LayoutTask task)
	{
		this.owner = owner;
		this.task = task;
	}
	
	@Override
	public void run()
	{
		task.queue();
	}
}
