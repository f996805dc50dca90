/*
 * Runnable that starts the given ImageRenderTask by calling its start2 when run.
 */
package com.lorrodor.shasta.export;

class ProcessRunner implements Runnable {
	
	final ImportAction parent;
	
	final ImageRenderTask task;
	
	ProcessRunner(ImportAction parent, ImageRenderTask task) {
		super();
		this.parent = parent;
		this.task = task;
	}
	
	public void run() {
		task.start2();
	}
	
}
