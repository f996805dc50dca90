package com.lorrodor.shasta.dialog;

import javax.swing.Icon;

/**
 * Shows one frame of the start panel's loading animation on its history button (run on the event thread).
 */
class IconUpdateTask implements Runnable {
	final StartPanel owner;
	private Icon icon;
	private boolean finished;

	IconUpdateTask(StartPanel owner, Icon icon) {
		this.owner = owner;
		this.icon = icon;
		finished = false;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/** No frame is shown after this, even by tasks still queued. */
	public void finish() {
		finished = true;
	}

	@Override
	public void run() {
		if (!finished) {
			StartPanel.getHistoryToggle(owner).setIcon(icon);
		}
	}
}
