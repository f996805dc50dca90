/*
 * Runnable wrapper that calls start2 on the held FileCopyTask when run, keeping its
 * ExportFilteredAction alongside.
 */
package com.lorrodor.shasta.action2;
import com.lorrodor.shasta.actions.FileCopyTask;

class SaveTask implements Runnable {

	final FileCopyTask task;

	final ExportFilteredAction context;


	SaveTask(ExportFilteredAction c_, FileCopyTask t_) {
		context = c_;
		task = t_;
	}

	@Override
	public void run() {
		task.start2();
	}
}
