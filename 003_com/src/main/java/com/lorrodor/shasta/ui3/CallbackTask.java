/*
 * Runnable that, when run, calls runCallback on the target of the adapter it was built with.
 */
package com.lorrodor.shasta.ui3;

final class CallbackTask implements Runnable {
	final CallbackAdapter adapter;
	
	CallbackTask(CallbackAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.target.runCallback();
	}
	
}
