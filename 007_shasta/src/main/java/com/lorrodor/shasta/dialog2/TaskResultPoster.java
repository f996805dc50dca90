/*
 * Reports a finished FolderCopyThread as one workspace event, checking for a failure first: code 5
 * carries the failure, otherwise code 4 carries the result.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

class TaskResultPoster implements Runnable {
	final FolderCopyThread task;
	
	TaskResultPoster(FolderCopyThread task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		ChangeEvent2 e2 = null;
		
		if (FolderCopyThread.getFailure(task) != null) {
			e2 = new ChangeEvent2(WorkspaceManager.getInstance(),
					5, FolderCopyThread.getFailure(task));
		}
		else {
			e2 = new ChangeEvent2(WorkspaceManager.getInstance(), 
					4, FolderCopyThread.getResult(task));
		}
		
		WorkspaceManager.getInstance().fireEvent(e2);
	}
}
