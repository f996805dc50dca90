/*
 * Runnable that passes the owner's stored event to the listener that FullScreenCapture.listenerOf
 * returns.
 */
package com.lorrodor.shasta.capture;

final class FullScreenTask implements Runnable {
	final FullScreenCapture owner;

	FullScreenTask(FullScreenCapture FullScreenCapture) {
		owner = FullScreenCapture;
	}

	@Override
	public void run() {
		FullScreenCapture.listenerOf(owner).handleTargetEvent(owner.event);
	}
}
