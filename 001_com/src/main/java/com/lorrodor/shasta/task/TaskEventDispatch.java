/*
 * Runnable that invokeLater runs on the Swing event thread to pass its stored event back to
 * Task.dispatch for delivery there.
 */
package com.lorrodor.shasta.task;

final class TaskEventDispatch implements Runnable {

	private ProgressEvent event;

	final Task task;
	
	public TaskEventDispatch(Task task, ProgressEvent event) {
		super();
		this.task = task;
		this.event = event;
	}

	@Override
	public void run() {
		task.dispatch(event);
	}

}
