/*
 * Wraps a SourceEvent and an exception so that reporting the error to that event can be run as a
 * Runnable.
 */
package com.lorrodor.shasta.audio;

class ErrorNotifier implements Runnable {
	private Exception error;
	final SourceEvent sourceEvent;

	public ErrorNotifier(SourceEvent sourceEvent,
	                     Exception error) {
		this.sourceEvent = sourceEvent;
		this.error = error;
	}

	@Override
	public void run() {
		sourceEvent.notifyError(error);
	}

}
