package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * Reports the end of a {@link CacheCopyTask} on the event thread: the copied
 * project's descriptor, or the error (as SaveFinishedTask for UploadTask,
 * 003 ui6.OwnerResultTask for ViewletCopyTask).
 */
class CaptureImporter implements Runnable {

	final CacheCopyTask task;

	CaptureImporter(CacheCopyTask task) {
		this.task = task;
	}

	public void run() {
		ChangeEvent2 evt;
		if (task.getError() != null)
			evt = new ChangeEvent2(RecentFileList.getInstance(), 5, task.getError());
		else
			evt = new ChangeEvent2(RecentFileList.getInstance(), 4, task.getResult());
		RecentFileList.getInstance().fireEvent(evt);
	}
}
