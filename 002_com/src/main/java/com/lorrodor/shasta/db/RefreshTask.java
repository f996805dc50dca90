package com.lorrodor.shasta.db;

class RefreshTask
	implements Runnable
{
	RefreshTask(
			final StartPageWorker o)
	{
		owner = o;
	}


	public void run()
	{
		StartPage.setLoading(owner.page, false);
		StartPage.refresh(owner.page);
	}
	
	
	private final StartPageWorker owner;											



}
