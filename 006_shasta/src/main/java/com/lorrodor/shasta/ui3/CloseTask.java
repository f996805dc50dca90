package com.lorrodor.shasta.ui3;

/** A task that makes the owning listener's target select its first entry. */
class CloseTask implements Runnable
{
	/** The controller that controls this task. */
	final OpenOnDoubleClickListener owner;

	CloseTask(OpenOnDoubleClickListener Owner)
	
	{
		super();
		owner = Owner;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run()
	{
		owner.owner.approve();
	}
}
