package com.lorrodor.shasta.progress;

/**
 * This class creates a bridge between swing thread and the task dispatch calls.
 */
class TaskNotifier implements Runnable {
    // Used to dispatch the specified event to task listeners.
    private ProgressEvent event;

    // The task which is dispatching this notifier.
    final Task owner;

    /**
     * Initializes a new notifier for the specified task using the specified event.
     *
     * @param task      Task instance to notify.
     * @param evnt      Event to dispatch.
     */
    public TaskNotifier(Task task, ProgressEvent evnt) {
        owner = task;
        event = evnt;
    }

    /**
     * Supports this object to be dispatched in swing thread.
     */
    public void run() {
        // Delegates to owner task.
        owner.dispatch(event);
    }
}
