/*
 * Turns FTP events into updates of one Task: connect starts it at 0 of 100, progress sets the
 * percentage, upload updates the item message, and complete and error stop it and fire a workspace
 * event. After handling a type it returns, unless BaseEntry.debugMode is set, in which case the
 * later type checks also run.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ViewletInfo;

class ProgressListener implements FtpListener {
	private Task progress;

	private static final String[] messages = new String[] {
		"".intern(),
		"".intern()
	};

	public ProgressListener() {
		progress = new Task(messages[0]);
	}
	
	@Override
	public void handleEvent(FtpEvent event) {
		boolean debug = BaseEntry.debugMode;
		
		if (event.getType() == TaskState.CONNECT) {
			progress.setMessage(WorkspaceManager.getPrefixText());
			progress.setProgress(0);
			progress.setMinimum(0);
			progress.setMaximum(100);
			progress.setIndeterminate(false);
			progress.start2();
			
			if (!debug) {
				return;
			}
		}

		if (event.getType() == TaskState.PROGRESS) {
			// While the task is paused, the event's own task is restarted and this update is
			// skipped.
			if (progress.isPaused()) {
				event.getTask().start();
				return;
			}
			
			// E.g. 512 of 2048 bytes gives 0.25, shown as 25.
			double fraction = (double) event.getBytesDone() / event.getTotalBytes();
			int count = (int) (fraction * 100);
			progress.setProgress(count);
			if (!debug) {
				return;
			}
		}

		if (event.getType() == TaskState.UPLOAD) {
			if (progress.isPaused()) {
				event.getTask().start();
				return;
			}
			
			QResourceManager resMan = QResourceManager.getInstance();
			// The index is zero-based, so the first of three items reads 1 and 3.
			String value = resMan.getFormattedString(messages[1],
					new Object[] {new Integer(event.getIndex() + 1),
					new Integer(event.getCount())});
			progress.setMessage(value);
			if (!debug) {
				return;
			}
		}
		
		if (event.getType() == TaskState.COMPLETE) {
			progress.setProgress(100);
			progress.setMessage(WorkspaceManager.getDialogTitle());
			progress.stop();

			ViewletInfo info = new ViewletInfo();
			// Completion fires event code 4 carrying a fresh ViewletInfo.
			ChangeEvent2 e2 = new ChangeEvent2(WorkspaceManager.getInstance(),
					4, info);
			WorkspaceManager.getInstance().fireEvent(e2);
			
			if (!debug) {
				return;
			}
		}
		
		if (event.getType() == TaskState.ERROR) {
			String details = null;
			if (event.getError() != null) {
				details = event.getError().getLocalizedMessage(); 
			}
			// A missing or empty error message falls back to a generic unknown-error text.
			if (StringUtils2.isEmpty(details)) {
				details = FtpException.unknownError;
			}

			Dialogs.showError(details);
			progress.stop();
			WorkspaceManager.getInstance().fireEvent(new ChangeEvent2(WorkspaceManager.getInstance(),
					5, event.getError()));
		}
	}
}
