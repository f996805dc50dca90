/*
 * Runnable that forwards run to the given UsageLoader's deliverResult, so the delivery can be
 * handed to anything that runs Runnables.
 */
package com.lorrodor.shasta.dialog2;

class CallbackRunner implements Runnable {
	final UsageLoader owner;

	CallbackRunner(UsageLoader loader) {
		owner = loader;
	}

	public void run() {
		owner.deliverResult();
	}
}
