/*
 * Runnable that starts the given ArrangeTask through start2 when run, so the caller chooses which
 * thread performs the start.
 */
package com.lorrodor.shasta.action4;

class DeferredStartTask implements Runnable
{
	DeferredStartTask(final ResizeAction owner, ArrangeTask task)
	{
		super();

		this.owner = owner;
		this.task = task;
	}

	final ResizeAction owner;
	final ArrangeTask task;

	@Override
	public void run()
	{
		// Actually start the job.
		task.start2();
	}
}
