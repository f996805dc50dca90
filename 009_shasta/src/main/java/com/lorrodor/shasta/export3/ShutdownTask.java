/*
 * Asks the application to shut down when a node is added, and ignores node removal.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionHandler;

class ShutdownTask implements NodeListener
{
	final ExportSelectedAction owner;

	ShutdownTask(ExportSelectedAction owner)
	{
		this.owner = owner;
	}

	public void onNodeAdded(DocumentItem document)
	{
		try
		{
			// Any exception from shutdown goes to the shared ExceptionHandler instead of
			// propagating to the code that fired the event.
			Application.getInstance().shutdown();
		}
		catch (Exception e)
		{
			ExceptionHandler.getInstance().reportException(e);
		}
	}

	/** The close or save was cancelled: nothing to run. */
	public void onNodeRemoved(DocumentItem document) {
	}
}
