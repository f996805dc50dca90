package com.lorrodor.shasta.task;

/**
 * Listens to the events of tasks.
 */
public interface ResultObserver {

	public void onTaskEvent(ProgressEvent event);
}
