/*
 * Runnable that invokeLater runs on the Swing event thread to hand its stored event back to
 * TaskManager.dispatch.
 */
package com.lorrodor.shasta.task;

final class TaskManagerDispatch implements Runnable {

	private ProgressEvent event;
	
	final TaskManager manager;
	
	public TaskManagerDispatch(TaskManager manager, ProgressEvent event) {
		super();
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		manager.dispatch(event);
	}

}
