package com.lorrodor.shasta.dialog2;

import java.util.EventListener;

/**
 * Listener notified of {@link TaskEvent}s.
 */
public interface TaskListener extends EventListener {
    /**
     * @param event the task event
     */
    void onTaskEvent(TaskEvent event);
}
