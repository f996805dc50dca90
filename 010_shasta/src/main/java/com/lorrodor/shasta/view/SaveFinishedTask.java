package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

class SaveFinishedTask implements Runnable {

	final UploadTask task;

	SaveFinishedTask(UploadTask task) {
		this.task = task;
	}

	public void run() {
		ChangeEvent2 evt;
		if (task.getError() != null)
			evt = new ChangeEvent2(RecentFileList.getInstance(), 5, task.getError());
		else
			evt = new ChangeEvent2(RecentFileList.getInstance(), 4, task.getViewlet());
		RecentFileList.getInstance().fireEvent(evt);
	}
}
