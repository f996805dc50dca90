/*
 * Wraps an image export job's start2 in a Runnable, so starting it can be handed to anything that
 * runs Runnables.
 */
package com.lorrodor.shasta.export3;

class ImageJobStarter implements Runnable
{
	final ExportDirectoryAction exporter;

	final ImageExportJob job;

	ImageJobStarter(ExportDirectoryAction exporter, ImageExportJob job)
	{
		this.exporter = exporter;
		this.job = job;
	}

	public void run()
	{
		job.start2();
	}
}
