package com.lorrodor.shasta.ui6;

final class RefreshRunnable implements Runnable
{
	final EntryPanel owner;
	
	RefreshRunnable(EntryPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.rebuildModel();
	}
}
