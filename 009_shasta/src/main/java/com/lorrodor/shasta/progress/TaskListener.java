package com.lorrodor.shasta.progress;

/**
 * Interface which listens to task events.
 */
public interface TaskListener {
    /**
     * Called when a task event is dispatched.
     *
     * @param e Event instance.
     */
    void onEvent(ProgressEvent e);
}
