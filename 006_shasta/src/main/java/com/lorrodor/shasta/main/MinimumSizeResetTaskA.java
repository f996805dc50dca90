/*
 * Runnable that sets the given tab panel's minimum size to null, so Swing again derives it from
 * the component's layout.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.dnd.TabPanel;

class MinimumSizeResetTaskA implements Runnable {
	
	final MainFrame owner;
	
	final TabPanel component;

	MinimumSizeResetTaskA(MainFrame owner, TabPanel component) {
		this.owner = owner;
		this.component = component;
	}

	@Override
	public void run() {
		component.setMinimumSize(null);
	}

}
