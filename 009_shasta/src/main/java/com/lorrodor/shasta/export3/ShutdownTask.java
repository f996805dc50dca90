package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;

class ShutdownTask implements Runnable
{
	final ExportSelectedAction owner;

	ShutdownTask(ExportSelectedAction owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		try
		{
			Application.getInstance().shutdown();
		}
		catch (Exception e)
		{
			ExceptionHandler.getInstance().reportException(e);
		}
	}
}
