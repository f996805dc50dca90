package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.data.JobController;

final class UnsubscribeTask implements Runnable {
	final ModalStateDialog owner;
	
	UnsubscribeTask(ModalStateDialog listOwner) {
		owner = listOwner;
	}
	@Override
	public void run() {
		JobController.getInstance().removeListener(owner);
	}
}
