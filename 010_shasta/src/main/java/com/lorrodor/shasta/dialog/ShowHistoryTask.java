package com.lorrodor.shasta.dialog;

import java.awt.Point;

/**
 * Scrolls the start panel's history back to its top once its rows are in.
 */
class ShowHistoryTask implements Runnable
{
	private final StartPanel owner;

	ShowHistoryTask(StartPanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		StartPanel.getHistoryScroll(owner).getViewport().setViewPosition(new Point(0, 0));
	}
}
