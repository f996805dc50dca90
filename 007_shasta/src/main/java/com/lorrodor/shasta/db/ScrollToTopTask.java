/*
 * Runnable that moves the owner's history scroll viewport back to its top-left corner.
 */
package com.lorrodor.shasta.db;

import java.awt.Point;

class ScrollToTopTask implements Runnable {

	final StartPagePanel owner;
	
	ScrollToTopTask(final StartPagePanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		StartPagePanel.getHistoryScroll(owner).getViewport().setViewPosition(new Point(0, 0));		
	}

}
