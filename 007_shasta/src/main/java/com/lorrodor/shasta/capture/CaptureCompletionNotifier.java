/*
 * Runnable that hands a finished capture task's stored state to the capture manager's
 * onCaptureCompleted callback.
 */
package com.lorrodor.shasta.capture;

class CaptureCompletionNotifier implements Runnable {
    final CaptureTask task;

    CaptureCompletionNotifier(CaptureTask task){
        this.task = task;
    }

    @Override
    public void run() {
        QCaptureManager.getInstance () .onCaptureCompleted (CaptureTask.getState(task));
    }
}
