/*
 * Runnable that hands one status event back to its updater's fireEvent when the Swing thread runs
 * it.
 */
package com.lorrodor.shasta.update;

class EventNotifier implements Runnable
{
	private StatusEvent  event;
	final private Updater owner;

	public EventNotifier(Updater owner, StatusEvent statusEvent)
	{
		this.owner = owner;
		this.event = statusEvent;
	}

	public void run()
	{
		owner.fireEvent(event);
	}

}
