package com.lorrodor.shasta.app;

/**
 * Class SelectionTask . . . a selection that is applied later.
 */

class SelectionTask implements Runnable {
	private Object item;
	private Object value;

	public SelectionTask(Object item, Object value)
	{
		this.item = item;
		this.value = value;

	}

	public void run()
	{
		SelectionManager.getInstance().select(item, value);
	}
}
