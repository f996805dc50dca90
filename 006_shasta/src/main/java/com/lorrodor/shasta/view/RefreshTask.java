package com.lorrodor.shasta.view;

/**
 * Reloads the library list on the Swing thread after a task event
 * (as 009 quota.RefreshTask for its item list).
 */
class RefreshTask implements Runnable {

	final LibraryPanel owner;

	RefreshTask(LibraryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reloadModel();
	}
}
