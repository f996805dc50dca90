/*
 * Runnable that scrolls the viewport of the owner's scroll pane back to its top-left corner.
 */
package com.lorrodor.shasta.db;

import java.awt.Point;

class ScrollToOriginTask
	implements Runnable
{
	ScrollToOriginTask(
			final StartPage o)
	{
		owner = o;
	}


	public void run()
	{
		StartPage.getScrollPane(owner).getViewport()
			.setViewPosition(new Point(0, 0));
	}


	private final StartPage owner;											


}
