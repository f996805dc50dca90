/*
 * Wraps a PDF export job's start2 in a Runnable, so starting it can be handed to Runnable-based
 * code.
 */
package com.lorrodor.shasta.export3;

class PdfExportStarter implements Runnable
{
	final ExportFileAction owner;

	final PdfExportJob job;

	PdfExportStarter(ExportFileAction owner, PdfExportJob job)
	{
		this.owner = owner;
		this.job = job;
	}

	public void run()
	{
		job.start2();
	}
}
