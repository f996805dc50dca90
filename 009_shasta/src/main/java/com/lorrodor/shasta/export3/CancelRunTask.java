package com.lorrodor.shasta.export3;

class CancelRunTask implements Runnable
{
	final ExportXmlAction job;

	CancelRunTask(ExportXmlAction job)
	{
		this.job = job;
	}

	public void run()
	{
		job.export();
	}
}
