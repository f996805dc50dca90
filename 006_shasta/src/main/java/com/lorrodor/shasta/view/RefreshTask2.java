/*
 * A Runnable that unsubscribes the given progress panel from both the recent-file list and the
 * task manager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.compat.TaskManager;

class RefreshTask2 implements Runnable {
	final ProgressPanel target;

	RefreshTask2(ProgressPanel target) {
		this.target = target;
	}

	@Override
	public void run() {
		RecentFileList.getInstance().removeListener(target);
		TaskManager.getInstance().removeListener(target);
	}
}
