/*
 * A Runnable that, when run, passes its stored ActivationEvent to ActivationManager's
 * notifyListeners.
 */
package com.lorrodor.shasta.activation;

class ActivationRunner implements Runnable
	{
	private ActivationEvent target;
	
	public ActivationRunner(final ActivationEvent target)
		{
		this.target = target;
		}
	
	public void run()
		{
		ActivationManager.getInstance().notifyListeners(target);
		}
	}
