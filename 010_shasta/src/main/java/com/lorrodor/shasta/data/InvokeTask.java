package com.lorrodor.shasta.data;

/**
 * Notifies the job listeners from the event thread.
 */
class InvokeTask implements Runnable {
    private JobEvent event;

    InvokeTask(JobEvent event) {
        this.event = event;
    }

    public void run() {
        JobController.getInstance().notifyListeners(event);
    }
}
