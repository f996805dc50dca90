package com.lorrodor.shasta.compat;

import java.util.EventObject;

/**
 * What happened to a task: 1 added, 2 started, 3 updated, 4 paused,
 * 5 stopped, 6 finished (with the exception it ended with, if any), 7 removed.
 */
public class TaskEvent extends EventObject {

    private int type;

    private Exception exception;

    public TaskEvent(Task task, int type) {
        super(task);
        this.type = type;
    }

    public Task getTask() {
        return (Task) getSource();
    }

    public int getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
