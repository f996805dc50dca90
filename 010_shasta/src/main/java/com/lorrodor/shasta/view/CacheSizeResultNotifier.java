package com.lorrodor.shasta.view;

class CacheSizeResultNotifier implements Runnable {
	final CacheSizeTask task;

	CacheSizeResultNotifier(CacheSizeTask task) {
		this.task = task;
	}

	public void run() {
		task.reportResult();
	}
}
