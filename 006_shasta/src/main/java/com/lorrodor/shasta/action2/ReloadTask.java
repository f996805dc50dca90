/*
 * Runnable wrapper that calls start2 on the held ImageExportTask when run, keeping its
 * ExportListAction alongside.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.ImageExportTask;

class ReloadTask implements Runnable {

	final ImageExportTask task;

	final ExportListAction context;


	ReloadTask(ExportListAction c_, ImageExportTask t_) {
		context = c_;
		task = t_;
	}

	@Override
	public void run() {
		task.start2();
	}

}
