/*
 * Runnable that marks the RecordListPanel, reached through the loading thread's owner, as not
 * playing and then refreshes its playback.
 */
package com.lorrodor.shasta.ui3;

final class RefreshTask2 implements Runnable {
	final DocumentLoadingThread owner;

	RefreshTask2(DocumentLoadingThread pThis) {
		this.owner = pThis;
	}

	@Override
	public void run() {
			RecordListPanel.setPlaying(owner.owner, false);
			RecordListPanel.refreshPlayback(owner.owner);
	}
}
