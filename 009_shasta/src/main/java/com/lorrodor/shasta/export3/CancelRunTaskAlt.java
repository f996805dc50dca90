package com.lorrodor.shasta.export3;

class CancelRunTaskAlt implements Runnable
{
	final ImportXmlAction job;

	CancelRunTaskAlt(ImportXmlAction job)
	{
		this.job = job;
	}

	public void run()
	{
		job.importData();
	}
}
