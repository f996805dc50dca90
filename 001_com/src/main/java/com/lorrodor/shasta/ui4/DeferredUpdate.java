/*
 * Runnable that, when run, passes its stored UpdateTarget to the static UpdateTarget.runEdit call.
 */
package com.lorrodor.shasta.ui4;

class DeferredUpdate implements Runnable {
	
	final UpdateTarget target;
	
	DeferredUpdate(UpdateTarget target) {
		this.target = target;
	}
	
	public void run() {
		UpdateTarget.runEdit(target);
		}
}
