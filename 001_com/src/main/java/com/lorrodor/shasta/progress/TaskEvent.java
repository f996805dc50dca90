package com.lorrodor.shasta.progress;

import java.util.EventObject;

/**
 * An event of a task: its type tells what happened (1 added to the manager, 2 started,
 * 3 progress, 4 completed, 5 cancelled, 6 failed, 7 removed from the manager).
 */
public class TaskEvent extends EventObject {

	private int type;

	private Exception exception;

	public TaskEvent(ProgressTask task, int type) {
		super(task);
		this.type = type;
	}

	public ProgressTask getTask() {
		return (ProgressTask) getSource();
	}

	public int getType() {
		return type;
	}

	public Exception getError() {
		return exception;
	}

	public void setError(Exception exception) {
		this.exception = exception;
	}
}
