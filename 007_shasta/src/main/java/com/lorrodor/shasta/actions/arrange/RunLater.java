/*
 * Runnable whose run calls start2 on the held RectangleResizeTask.
 */
package com.lorrodor.shasta.actions.arrange;

class RunLater implements Runnable
{
	final ResetAction owner;
	final RectangleResizeTask task;
	
	RunLater( ResetAction owner, RectangleResizeTask task )
	{
		this.owner = owner;
		this.task = task;
	}
	
	public void run()
	{
		task.start2();
	}
}
