/*
 * Runnable that calls confirm() on the owner of its DoubleClickListener.
 */
package com.lorrodor.shasta.timing;

class ReloadTask implements Runnable
{
	final DoubleClickListener owner;
	ReloadTask(DoubleClickListener owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		owner.owner.confirm();
	}
}
