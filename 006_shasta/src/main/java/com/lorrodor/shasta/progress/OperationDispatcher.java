/*
 * A Runnable that replays one progress event through Operation.dispatch when Swing runs it.
 */
package com.lorrodor.shasta.progress;

class OperationDispatcher implements Runnable {

	public OperationDispatcher(Operation operation, ProgressEvent event) {
		this.operation = operation;
		this.event = event;
	}

	public void run() {
		operation.dispatch(event);
	}

	private final Operation operation;
	private ProgressEvent event;
}
