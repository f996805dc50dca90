package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.LoggerFactory;

class ControllerRunnable implements Runnable
{
	final Task task;

	private ControllerRunnable(Task task)
	{
		this.task = task;
	}


	@Override
	public void run()
	{
		task.progress.close();
		if (task.error == null) {
			task.onFinished();
			if (LoggerFactory.stopFlag == 0) {
				 return;
			}
		}
		task.onFailed();
	}
}
