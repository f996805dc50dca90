/*
 * Replays one saved event through its task's dispatch when run; ProgressTask.dispatch posts it
 * through invokeLater.
 */
package com.lorrodor.shasta.progress;

class TaskNotifier implements Runnable
{
	private ProgressEvent event = null;

	final ProgressTask task;
	
	public TaskNotifier( ProgressTask task, ProgressEvent event )
	{
		this.task = task;
		this.event = event;
	}
	
	public void run()
	{
		task.dispatch( event );
	}
}
