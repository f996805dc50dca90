/*
 * Runnable that calls start2 on its FileImportTask; ImportDialog.loadFile queues it through
 * invokeLater.
 */
package com.lorrodor.shasta.ui3;

class DialogDisplayTask implements Runnable
{
	final FileImportTask task;
	final ImportDialog dialog;

	DialogDisplayTask(ImportDialog dialog, FileImportTask task) {
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public void run()
	{
		task.start2();
	}
}
