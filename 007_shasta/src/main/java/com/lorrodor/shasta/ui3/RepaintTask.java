/*
 * Through PlayerView, clears the running state of the playback thread's owner, then refreshes it.
 */
package com.lorrodor.shasta.ui3;

class RepaintTask implements Runnable {
	final PlaybackThread owner;

	RepaintTask(PlaybackThread thread) {
		owner = thread;
	}

	public void run() {
		PlayerView.setRunning(owner.owner, false);
		PlayerView.refresh(owner.owner);
	}
}
