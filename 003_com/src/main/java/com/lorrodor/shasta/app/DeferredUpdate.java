package com.lorrodor.shasta.app;

/**
 * Sets a current value of the {@link StateBroadcaster} later, on the Swing
 * event thread.
 */
class DeferredUpdate implements Runnable {
	private Object source;
	private Object value;

	public DeferredUpdate(Object source, Object value) {
		this.source = source;
		this.value = value;
	}

	public void run() {
		StateBroadcaster.getInstance().setValue(source, value);
	}
}
