/*
 * Runnable that calls stopSlideShow on the owner of the SlideShowThread it was given.
 */
package com.lorrodor.shasta.action.edit;

final class MenuRefreshTask implements Runnable {
	
	MenuRefreshTask(final SlideShowThread aThread) {
		owner = aThread;
	}
	
	public void run() {
		owner.owner.stopSlideShow();
	}
	
	final SlideShowThread owner;
	
}
