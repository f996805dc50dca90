/*
 * Runnable wrapper that calls start2 on the held PdfExportTask when run, keeping its
 * ExportFileAction alongside.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.PdfExportTask;

class ExportTask implements Runnable {

	final PdfExportTask task;

	final ExportFileAction context;


	ExportTask(ExportFileAction c_, PdfExportTask t_) {
		context = c_;
		task = t_;
	}

	@Override
	public void run() {
		task.start2();
	}
}
