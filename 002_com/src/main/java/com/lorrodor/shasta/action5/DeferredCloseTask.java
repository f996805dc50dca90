package com.lorrodor.shasta.action5;

/**
 * Runnable that calls start2() on the stored PdfExportTask, keeping its ExportCsvAction owner
 * alongside.
 */
class DeferredCloseTask implements Runnable {

	DeferredCloseTask(ExportCsvAction owner, PdfExportTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		task.start2();
	}

	final ExportCsvAction owner;

	final PdfExportTask task;

}
