package com.lorrodor.shasta.action5;

/**
 * Runnable that calls start2() on the stored ImageExportTask, keeping its ExportAction2 owner
 * alongside.
 */
class DeferredDispatch implements Runnable {

	DeferredDispatch(ExportAction2 owner, ImageExportTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		task.start2();
	}

	final ExportAction2 owner;

	final ImageExportTask task;
	
}
