/*
 * An FTP listener that mirrors a transfer on its own Task. Connect starts a determinate 0 to 100
 * bar. Progress events set the byte percentage, and upload events show a file counter message.
 * Completion fills the bar and reports a new ViewletInfo to the project list. An error shows a
 * dialog, stops the task and reports the error. A paused task makes the next progress or upload
 * event cancel the FTP task.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ViewletInfo;

final class TransferListener implements com.lorrodor.shasta.ftp.FtpListener {
	/**
	 * Instance fields are set after the static initializer has filled strings, so strings[0] is
	 * ready here even though it is declared below.
	 */
	private Task progress = new Task(strings[0]);

	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		decoded[0] = unscramble("");
		decoded[1] = unscramble("");
		strings = decoded;
	}

	private static String unscramble(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void handleEvent(FtpEvent event) {
		if (event.getType() == TaskState.CONNECT) {
			progress.setMessage(ProjectList.getLabelDefaults());
			progress.setProgress(0);
			progress.setMinimum(0);
			progress.setMaximum(100);
			progress.setIndeterminate(false);
			// The range and value are set before start2, so the bar starts at 0 of 100 rather than
			// indeterminate.
			progress.start2();
		}

		if (event.getType() == TaskState.PROGRESS) {
			if (progress.isPaused()) {
				// Once progress is cancelled, don't update it anymore.
				event.getTask().cancel();
				return;
			}

			double fraction = (double) event.getBytesDone() / (double) event.getTotalBytes();

			// Example: 3,000 of 12,000 bytes gives 0.25, which becomes progress 25.
			progress.setProgress((int) (fraction * 100));
		}

		if (event.getType() == TaskState.UPLOAD) {
			if (progress.isPaused()) {
				event.getTask().cancel();
				return;
			}

			// The event index is zero-based, so it is shown plus one: index 2 of count 5 is
			// formatted as 3 and 5.
			String message = QResourceManager.getInstance().getFormattedString(strings[1],
					new Object[] { Integer.valueOf(event.getIndex() + 1),
							Integer.valueOf(event.getCount()) });
			progress.setMessage(message);
		}

		if (event.getType() == TaskState.COMPLETE) {
			progress.setProgress(100);
			progress.setMessage(ProjectList.getLabelNew());
			progress.stop();

			ViewletInfo info = new ViewletInfo();
			// Type 4 is the same change type the result notifiers send on success; here it carries
			// a newly created ViewletInfo.
			ProjectList.getInstance().documentChanged(new ChangeEvent2(ProjectList.getInstance(), 4, info));
		}

		if (event.getType() == TaskState.ERROR) {
			String message = null;
			if (event.getError() != null)
				message = event.getError().getLocalizedMessage();
			// Falls back to FtpException.unknownError when there is no error or its message is
			// empty.
			if (StringUtils2.isEmpty(message))
				message = FtpException.unknownError;

			Dialogs.showError(message);

			progress.stop();

			// Type 5 carries the raw error object, which may be null.
			ProjectList.getInstance().documentChanged(new ChangeEvent2(ProjectList.getInstance(), 5, event.getError()));
		}
	}
}
