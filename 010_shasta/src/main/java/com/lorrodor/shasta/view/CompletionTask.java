package com.lorrodor.shasta.view;

/**
 * Hands the status of a finished ViewletLoadThread to its dialog on the event thread
 * (as 003 ui6.ForwardingRunnable).
 */
final class CompletionTask implements Runnable {
    final ViewletLoadThread worker;

    CompletionTask(ViewletLoadThread worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.config.showResult(worker.errorStatus);
    }
}
