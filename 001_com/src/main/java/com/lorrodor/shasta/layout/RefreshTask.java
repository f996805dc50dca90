/*
 * Runnable that, when run, calls approve() on the host held by the given double-click listener.
 */
package com.lorrodor.shasta.layout;

class RefreshTask implements Runnable
{
	final DoubleClickListener listener;
	
	RefreshTask(DoubleClickListener doubleClickListener)
	{
		listener = doubleClickListener;
	}
	
	@Override
	public void run()
	{
		listener.host.approve();
	}
}
