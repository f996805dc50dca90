/*
 * Runnable that clears the loading state of the load thread's page, then refreshes that page.
 */
package com.lorrodor.shasta.db;

class RefreshTask
	implements Runnable
{
	RefreshTask(
			final LoadThread o)
	{
		owner = o;
	}


	public void run()
	{
		StartPage.setLoading(owner.page, false);
		StartPage.refresh(owner.page);
	}
	
	
	private final LoadThread owner;											



}
