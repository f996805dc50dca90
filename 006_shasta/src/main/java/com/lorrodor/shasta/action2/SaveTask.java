package com.lorrodor.shasta.action2;

class SaveTask implements Runnable {

	final AttachmentCopyTask task;

	final ExportFilteredAction context;


	SaveTask(ExportFilteredAction c_, AttachmentCopyTask t_) {
		context = c_;
		task = t_;
	}

	@Override
	public void run() {
		task.start2();
	}
}
