/*
 * Runnable that, when run, calls notifyResult() on the CacheSizeTask it was given at construction.
 */
package com.lorrodor.shasta.ui6;

final class ActionRunnable implements Runnable {

	final CacheSizeTask target;

	ActionRunnable(CacheSizeTask t) {
		this.target = t;
	}

	@Override
	public void run() {
		target.notifyResult();
	}
}
