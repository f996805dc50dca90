package com.lorrodor.shasta.action5;

/**
 * Runnable that calls start2() on the stored FileCopyTask, keeping its ExportDirectoryAction owner
 * alongside.
 */
class DeferredFlushTask implements Runnable {

	DeferredFlushTask(ExportDirectoryAction owner, FileCopyTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		task.start2();
	}

	final ExportDirectoryAction owner;

	final FileCopyTask task;

}
