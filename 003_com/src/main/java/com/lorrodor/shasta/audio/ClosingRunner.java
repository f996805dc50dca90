/*
 * Wraps a SourceEvent so that its close notification can be run as a Runnable.
 */
package com.lorrodor.shasta.audio;

class ClosingRunner implements Runnable {
	final SourceEvent sourceEvent;

	public ClosingRunner(SourceEvent sourceEvent) {
		this.sourceEvent = sourceEvent;
	}

	@Override
	public void run() {
		sourceEvent.notifyClosed();
	}

}
