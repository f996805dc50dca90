/*
 * Wraps a page export task's start2 in a Runnable, so starting it can be handed to Runnable-based
 * code.
 */
package com.lorrodor.shasta.export3;

class TaskStarter implements Runnable
{
	final ExportAction owner;

	final PageExportTask job;

	TaskStarter(ExportAction owner, PageExportTask job)
	{
		this.owner = owner;
		this.job = job;
	}

	public void run()
	{
		job.start2();
	}
}
