package com.lorrodor.shasta.document;

class DispatchRunnable implements Runnable
{
	// Fields
	private ItemChangeEvent event;

	// Constructors
	public DispatchRunnable(ItemChangeEvent event)
	{
		this.event = event;
	}
	
	// Methods
	public void run()
	{
		DocumentManager.getInstance().notifyListeners(this.event);
	}
}
