package com.lorrodor.shasta.compat;

import java.util.EventListener;

/**
 * Listens to the events of tasks.
 */
public interface TaskListener extends EventListener {

    void onTaskEvent(TaskEvent event);
}
