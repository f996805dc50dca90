/*
 * Runnable that ends the segment player's transition with the slide-restoring flag set.
 */
package com.lorrodor.shasta.playback;

class TransitionStopTask implements Runnable {
	
	final SegmentPlayer transition;
	
	TransitionStopTask(SegmentPlayer t) {
		transition = t;
	}
	
	public void run() {
		transition.player.endTransition(true);
	}
}
