/*
 * Holds one event and passes it to TaskManager.dispatch when run, so delivery can be deferred
 * through invokeLater.
 */
package com.lorrodor.shasta.progress;

class ManagerNotifier implements Runnable
{
	private ProgressEvent event = null;

	final TaskManager manager;

	public ManagerNotifier( TaskManager manager, ProgressEvent event )
	{
		this.manager = manager;
		this.event = event;
	}

	public void run()
	{
		manager.dispatch( event );
	}
}
