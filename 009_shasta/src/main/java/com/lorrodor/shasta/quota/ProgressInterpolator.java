package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;

/**
 * Maps the transfer progress of an upload onto a value range of its
 * progress task, and asks the transport to stop once the task is cancelled
 * (as its copies 002 dialog4.ProgressUpdater and 010 view.ProgressBarUpdater).
 */
class ProgressInterpolator implements TransportListener {

    private final Task progress;
    private final int startValue;
    private final int endValue;

    ProgressInterpolator(Task progress, int startValue, int endValue) {
        this.progress = progress;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void onProgress(TransportEvent event) {
        float ratio = (float) event.getCurrent() / event.getTotal();

        if (progress.isPaused()) {
            event.setCancelled(true);
        }

        progress.setProgress((int) (startValue + (endValue - startValue) * ratio));
    }
}
