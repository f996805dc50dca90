package com.lorrodor.shasta.progress;

/**
 * Re-dispatches a manager event on the Swing thread.
 *
 */
class ManagerNotifier implements Runnable {
    // The task manager which creates this notifier.
    final TaskManager manager;

    // The event to dispatch.
    private TaskEvent event;

    /**
     * Creates a new manager notifier for the specified manager, and for dispatching the specified event.
     *
     * @param mngr The caller parent.
     * @param evnt The event to dispatch.
     */
    public ManagerNotifier(TaskManager mngr, TaskEvent evnt) {
        // Store parent reference.
        manager = mngr;

        // Store the event to send.
        event = evnt;
    }

    /**
     * Notifies parent of the event.
     */
    public void run() {
        // Delegate the event to parent.
        manager.dispatch(event);
    }
}
