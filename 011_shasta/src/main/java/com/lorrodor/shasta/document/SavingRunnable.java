/*
 * When run, asks DocumentManager to save, passing the wrapped ImportTask's target as the event
 * value.
 */
package com.lorrodor.shasta.document;

class SavingRunnable implements Runnable
{
	final ImportTask saver;

	SavingRunnable(ImportTask saver)
	{
		this.saver = saver;
	}
	
	public void run()
	{
		DocumentManager.getInstance().saveDocument(ImportTask.getTarget(this.saver));
	}
}
