package com.lorrodor.shasta.update;

/*
 * Thread safe dispatch and pass results.
 */
class CheckerTask implements Runnable {
    final UpdateChecker checker;

    private ErrorEvent event;

    /**
     * Constructor.
     * @param checker checker whose listeners are notified
     * @param event event to pass
     */
    public CheckerTask(final UpdateChecker checker, final ErrorEvent event) {
        this.checker = checker;
        this.event = event;
    }

    /**
     * The body of this task.
     */
    public void run() {
        UpdateChecker.notifyEvent(this.checker, this.event);
    }
}
