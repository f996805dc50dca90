package com.lorrodor.shasta.ui2;

//=========================================================================
// swing task asking the owner's target to refresh

class RefreshTask3 implements Runnable
{
	final RefreshTrigger owner;
	
	RefreshTask3(RefreshTrigger e)
	{
		owner = e;
	}
	
	@Override
	public void run()
	{
		owner.target.refresh();
	}
}
