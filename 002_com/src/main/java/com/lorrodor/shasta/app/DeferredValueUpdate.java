package com.lorrodor.shasta.app;

/**
 * A runnable that will schedule EventDispatcher value change request.
 * 
 * Used for scheduling value updates during Swing event
 * dispatching lifecycle.   
 */
class DeferredValueUpdate implements Runnable {
	private Object source;
	
	private Object value;
	
	public DeferredValueUpdate(Object source, Object value) {
		this.source = source;
		this.value = value;
	}

	@Override
	public void run() {
		EventDispatcher.getInstance().setValue(this.source, this.value);
	}
}
