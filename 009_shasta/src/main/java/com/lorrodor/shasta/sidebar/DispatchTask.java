/*
 * Carries one ProjectEvent onto the Swing event queue and hands it back to
 * ConnectionManager.fireChange there.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.dialogs.ProjectEvent;

class DispatchTask implements Runnable {
	private ProjectEvent event;

	public DispatchTask(ProjectEvent event) {
		this.event = event;
	}

	public void run() {
		ConnectionManager.getInstance().fireChange(event);
	}
}
