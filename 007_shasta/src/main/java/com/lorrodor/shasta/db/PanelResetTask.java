/*
 * Runnable that clears the loading flag on the IconAnimator's owner panel and then refreshes its
 * loading icon.
 */
package com.lorrodor.shasta.db;

class PanelResetTask implements Runnable {
	
	final IconAnimator owner;

	PanelResetTask(final IconAnimator owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		StartPagePanel.setLoading(owner.owner, false);
		StartPagePanel.refreshLoadingIcon(owner.owner);
	}

}
