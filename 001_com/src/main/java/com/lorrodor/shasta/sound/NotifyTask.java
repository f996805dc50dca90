/*
 * Runnable that removes the given OperationRunner from the shared OperationManager's listeners
 * when run.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.events.OperationManager;

class NotifyTask implements Runnable 
{
	final OperationRunner runner;
	
	NotifyTask(OperationRunner intRunner) 
	{
		super();
		runner = intRunner;
	}
	
	public void run() 
	{
		OperationManager.getInstance().removeListener(runner);
	}
}
