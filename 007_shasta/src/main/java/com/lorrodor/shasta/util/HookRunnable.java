/*
 * Adapts an AsyncTask to Runnable by calling its onRun hook.
 */
package com.lorrodor.shasta.util;

class HookRunnable implements Runnable {
	final AsyncTask owner;

	HookRunnable(AsyncTask parent) {
		this.owner = parent;
	}

	public void run() {
		owner.onRun();
	}
}
