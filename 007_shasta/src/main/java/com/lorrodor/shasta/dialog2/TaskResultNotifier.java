/*
 * Fires one workspace event for a finished ViewletUploader: code 5 with the error when getError
 * returns non-null, otherwise code 4 with the result.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

class TaskResultNotifier implements Runnable {
	final ViewletUploader task;
	
	TaskResultNotifier(ViewletUploader task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		ChangeEvent2 e2 = null;
		
		if (ViewletUploader.getError(task) != null) {
			e2 = new ChangeEvent2(WorkspaceManager.getInstance(),
					5, ViewletUploader.getError(task));
		}
		else {
			e2 = new ChangeEvent2(WorkspaceManager.getInstance(), 
					4, ViewletUploader.getResult(task));
		}
		
		WorkspaceManager.getInstance().fireEvent(e2);
	}
}
