package com.lorrodor.shasta.ftp;

/**
 * Dispatches an FTP event on the event dispatching thread.
 */
class EventRunnable implements Runnable {

	// The task that reports the event.
	final AbstractFtpTask owner;

	// The event to dispatch.
	private final FtpEvent event;

	EventRunnable(AbstractFtpTask owner, FtpEvent event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		owner.dispatch(event);
	}
}
