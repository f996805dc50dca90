/*
 * Translates transfer events into updates on one Task: CONNECT starts it on a 0 to 100 scale,
 * PROGRESS sets a percentage, UPLOAD sets a file-count message, and COMPLETE or ERROR finish it
 * and notify RecentItems listeners with code 4 or 5. While the Task reports paused, the next
 * PROGRESS or UPLOAD event cancels the transfer.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ChangeEvent2;

/**
 * <code>ProgressHandler</code> handles transfer events and reports their
 * progress.
 */
class ProgressHandler implements FtpListener {

	private Task controller;

	/**
	 * Creates a progress listener.
	 */
	public ProgressHandler() {
		controller = new Task("".intern());
	}

	/**
	 * Handles the transfer event.
	 * 
	 * @param e
	 *            the event to handle
	 */
	public void handleEvent(FtpEvent e) {
		if (e.getType() == TaskState.CONNECT) {
			controller.setMessage(RecentItems.getStringK());
			controller.setProgress(0);
			controller.setMinimum(0);
			controller.setMaximum(100);
			controller.setIndeterminate(false);
			controller.start2();
		}
		if (e.getType() == TaskState.PROGRESS) {
			// Cancel and return before updating, so a paused Task's progress and message stay
			// unchanged.
			if (controller.isPaused()) {
				e.getTask().cancel();
				return;
			}
			// Doubles avoid integer division: 256 of 1024 bytes gives 0.25 * 100 = 25.
			int value = (int) ((double) e.getBytesDone() / (double) e
					.getTotalBytes() * 100.0);

			controller.setProgress(value);
		}
		if (e.getType() == TaskState.UPLOAD) {
			if (controller.isPaused()) {
				e.getTask().cancel();
				return;
			}
			String pattern = "".intern();
			QResourceManager rm = QResourceManager.getInstance();
			// The index is shifted by one, so index 0 with count 3 reads as 1 and 3.
			String message = rm.getFormattedString(pattern, new Object[] {
					new Integer(e.getIndex() + 1),
					new Integer(e.getCount()) });

			controller.setMessage(message);
		}
		if (e.getType() == TaskState.COMPLETE) {
			controller.setProgress(100);
			controller.setMessage(RecentItems.getStringL());
			controller.stop();
			// The success event carries a freshly constructed ViewletDescriptor, not data taken
			// from the transfer event.
			ViewletDescriptor desc = new ViewletDescriptor();
			RecentItems.getInstance().notifyListeners(
					new ChangeEvent2(RecentItems.getInstance(),
							4, desc));
		}
		if (e.getType() == TaskState.ERROR) {
			controller.complete(e.getError());
			RecentItems.getInstance().notifyListeners(
					new ChangeEvent2(RecentItems.getInstance(),
							5, e.getError()));
		}
	}

}
