/*
 * Runnable that sets the ActionTracker's position to the value captured at construction.
 */
package com.lorrodor.shasta.playback;

class SlideSelectTask implements Runnable {
	
	private int i;
	
	public SlideSelectTask(int x) {
		i = x;
	}
	
	public void run() {
		com.lorrodor.shasta.selectionpanel.ActionTracker.getInstance().setPosition(i);
	}
}
