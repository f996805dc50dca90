/*
 * A Runnable that replays one progress event through OperationManager.dispatch when Swing runs it.
 */
package com.lorrodor.shasta.progress;

class ManagerDispatcher implements Runnable {

	public ManagerDispatcher(OperationManager manager, ProgressEvent event) {
		this.manager = manager;
		this.event = event;
	}

	public void run() {
		manager.dispatch(event);
	}

	private final OperationManager manager;
	private ProgressEvent event;
}
