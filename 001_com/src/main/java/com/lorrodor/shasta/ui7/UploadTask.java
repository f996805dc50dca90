/*
 * An FTP task that connects, logs in and changes into the target directory, checking for
 * cancellation between steps, and always disconnects afterwards if connected. On success it
 * dispatches COMPLETE. An FtpException becomes an ERROR event with the exception attached.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpEvent;

public final class UploadTask extends AbstractFtpTask {
	private static final String taskName;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		taskName = new String(chars).intern();
	}

	private String target;

	public UploadTask(ConnectionSettings request, String target) {
		super(taskName, request);
		// The target is kept in the form returned by toUnixPath.
		this.target = toUnixPath(target);
	}

	@Override
	public void run() {
		try {
			if (isCancelled())
				return;

			connect();

			if (isCancelled())
				return;

			login();

			if (isCancelled())
				return;

			// A false result here, like any cancelled check, ends the run with neither a COMPLETE
			// nor an ERROR event.
			if (!changeToRelativePath(target, false))
				return;

			if (isCancelled())
				return;
		} catch (FtpException ex) {
			FtpEvent event = new FtpEvent(this, TaskState.ERROR);
			event.setError(ex);
			dispatch(event);
			return;
		} finally {
			// Runs on every exit, including the early returns and the error path, and disconnects
			// only when a connection exists.
			try {
				if (isConnected())
					disconnect();
			} catch (Exception ex) {
				// Failures while disconnecting are ignored.
			}
		}

		// Reached only when no step returned early or threw.
		dispatch(new FtpEvent(this, TaskState.COMPLETE));
	}
}
