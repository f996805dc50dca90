package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.dialogs.ProjectEvent;

/**
 * Hands a profile event to the listeners of the profile manager on the event
 * thread.
 */
class EventNotifier implements Runnable {
	private ProjectEvent event;

	EventNotifier(ProjectEvent event) {
		this.event = event;
	}

	public void run() {
		ProfileManager.getInstance().fireChange(event);
	}
}
