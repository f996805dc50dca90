/*
 * Wraps a SourceEvent and a ConversionEvent so that the loaded notification can be run as a
 * Runnable, for example on another thread.
 */
package com.lorrodor.shasta.audio;

class ReadyNotifier implements Runnable {
	private ConversionEvent conversionEvent;
	final SourceEvent sourceEvent;

	public ReadyNotifier(SourceEvent sourceEvent,
	                     ConversionEvent conversionEvent) {
		this.sourceEvent = sourceEvent;
		this.conversionEvent = conversionEvent;
	}

	@Override
	public void run() {
		sourceEvent.notifyLoaded(conversionEvent);
	}

}
