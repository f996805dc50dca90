package com.lorrodor.shasta.compat;

/**
 * Hands a task event to the task manager's listeners on the event dispatch thread.
 */
final class ManagerEventDispatch implements Runnable {

    private final TaskManager manager;

    private final TaskEvent event;

    ManagerEventDispatch(TaskManager manager, TaskEvent event) {
        this.manager = manager;
        this.event = event;
    }

    public void run() {
        manager.dispatchEvent(event);
    }
}
