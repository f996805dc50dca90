/*
 * Defers closing the current document, handing on the wrapped task to run after the close.
 */
package com.lorrodor.shasta.document;

public class ClosingRunnable implements Runnable
{
	// Fields
	private Runnable task;

	// Constructors
	public ClosingRunnable(Runnable task)
	{
		this.task = task;
	}

	// Methods
	public void run()
	{
		DocumentManager.getInstance().close(this.task);
	}
}
