/*
 * Runnable that styles the callback's text on its page, reading those values when it runs.
 */
package com.lorrodor.shasta.db;

class UpdateTask
	implements Runnable
{
	UpdateTask(
			final CaptureCallback o)
	{
		owner = o;
	}


	public void run()
	{
		StartPage.styleText(owner.page, owner.text, owner.style);
	}


	private final CaptureCallback owner;					
}
