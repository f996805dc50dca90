package com.lorrodor.shasta.compat;

/**
 * Hands a task's event to its listeners on the event dispatch thread.
 */
final class TaskEventDispatch implements Runnable {

    private final Task task;

    private final TaskEvent event;

    TaskEventDispatch(Task task, TaskEvent event) {
        this.task = task;
        this.event = event;
    }

    public void run() {
        task.dispatchEvent(event);
    }
}
