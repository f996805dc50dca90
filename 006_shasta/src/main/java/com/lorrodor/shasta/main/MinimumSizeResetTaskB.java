package com.lorrodor.shasta.main;

import com.lorrodor.shasta.dnd.TabPanel;

class MinimumSizeResetTaskB implements Runnable {
	
	final MainController owner;
	
	final TabPanel component;

	MinimumSizeResetTaskB(MainController owner, TabPanel component) {
		this.owner = owner;
		this.component = component;
	}

	@Override
	public void run() {
		component.setMinimumSize(null);
	}

}
