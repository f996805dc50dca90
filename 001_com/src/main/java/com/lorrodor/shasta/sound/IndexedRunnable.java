/*
 * Runnable that, when run, sets the shared ZoomManager's zoom to the index it was built with.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.timeline.ZoomManager;

final class IndexedRunnable implements Runnable
{
	private int index;

	
	public IndexedRunnable(int index)
	{
		super();
		this.index = index;
	}
	
	
	public void run()
	{
		ZoomManager.getInstance().setZoom(index);
	}
}
