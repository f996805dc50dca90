/*
 * Runnable that clears the target tabbed panel's explicit minimum size by passing null to
 * setMinimumSize.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.dock.TabbedPanel;

class MinimumSizeClearTask implements Runnable {

	final TabbedPanel panel;
	final MainFrame owner;

	MinimumSizeClearTask(MainFrame owner, TabbedPanel target) {
		this.owner = owner;
		this.panel = target;
	}

	public void run() {
		this.panel.setMinimumSize(null);
	}
}
