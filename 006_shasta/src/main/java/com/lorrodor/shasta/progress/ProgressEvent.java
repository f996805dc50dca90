package com.lorrodor.shasta.progress;

import java.util.EventObject;

/**
 * An event of an operation: its type tells what happened (1 added to the manager, 2 started,
 * 3 progress, 4 completed, 5 cancelled, 6 failed, 7 removed from the manager).
 */
public class ProgressEvent extends EventObject {

	private int type;

	private Exception exception;

	public ProgressEvent(Operation operation, int type) {
		super(operation);
		this.type = type;
	}

	public Operation getOperation() {
		return (Operation) getSource();
	}

	public int getType() {
		return type;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
