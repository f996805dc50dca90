package com.lorrodor.shasta.view;

import com.lorrodor.shasta.progress.OperationManager;

class RefreshTask2 implements Runnable {
	final ProgressPanel target;

	RefreshTask2(ProgressPanel target) {
		this.target = target;
	}

	@Override
	public void run() {
		RecentFileList.getInstance().removeListener(target);
		OperationManager.getInstance().removeListener(target);
	}
}
