/*
 * Uploads a local folder tree to a remote directory over an inherited FTP connection. run
 * connects, logs in and calls uploadFiles, checking for a stop request between steps. A stop or a
 * false upload result returns without a COMPLETE event, a ShastaException becomes an ERROR event,
 * and the finally block disconnects in every case. uploadFiles gathers all files first and sums
 * their lengths. It then, per file, prepares its remote directory, dispatches an UPLOAD event and
 * uploads it, threading a running byte count through uploadFile.
 */
package com.lorrodor.shasta.error;

import com.lorrodor.shasta.ftp.TaskState;

import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Vector;

public class FolderUploadTask extends FtpConnection {

	private String sourcePath;
	private String remoteRoot;

	private static final String taskName =
		decode("");

	public FolderUploadTask(NamedValue site, String sourcePath,	String remotePath) {
		super(taskName, site);
		// The source stays in native form because remotePathOf compares it against
		// File.getAbsolutePath; the remote root uses '/' separators.
		this.sourcePath = toNativePath(sourcePath);
		this.remoteRoot = toUnixPath(remotePath);
		this.buffer = new byte[1024];
	}

	/**
	 * Run the task.
	 */
	@Override
	public void run() {
		try {
			if (isStopRequested()) {
				return;
			}

			connect();

			if (isStopRequested()) {
				return;
			}

			login();

			if (isStopRequested()) {
				return;
			}

			if (!uploadFiles()) {
				return;
			}

			if (isStopRequested()) {
				return;
			}
		}
		catch (ShastaException e) {
			TransferEvent event = new TransferEvent(
				this, TaskState.ERROR);
			event.setException(e);
			dispatch(event);
			return;
		}
		finally {
			try {
				if (isConnected()) {
					disconnect();
				}
			}
			catch (Exception suppressed) { }
		}

		dispatch(new TransferEvent(
			this, TaskState.COMPLETE));
	}

	protected boolean uploadFiles() throws ShastaException {
		final boolean DEBUG = ShastaException.DEBUG;
		if (!isConnected()) {
			throw new ShastaException(this, 2);
		}
		File root = new File(sourcePath);
		if (!root.exists()) {
			throw new ShastaException(this, 5, sourcePath);
		}
		if (FileUtils.isTreeWithoutFiles(root)) {
			throw new ShastaException(this, 6, sourcePath);
		}
		Vector files = new Vector();
		collectFiles(root, files);

		// The full byte total is known before any upload starts, so each uploadFile call can
		// report progress against the whole job.
		long total = 0L;
		for (int i = 0; i < files.size(); i++) {
			File file = (File)files.elementAt(i);
			total += file.length();
			if (isStopRequested()) {
				if (DEBUG) {
					break;
				}
				return false;
			}
		}

		long sum = 0L;
		for (int i = 0; i < files.size(); i++) {
			File file = (File)files.elementAt(i);
			boolean success = makeTree(remotePathOf(file), true);
			if (DEBUG) {
				return success;
			}
			if (!success) {
				return false;
			}
			TransferEvent event = new TransferEvent(
				this, TaskState.UPLOAD);
			event.setIndex(i);
			event.setTotal(files.size());
			event.setPath(file.getAbsolutePath());
			event.setFileLength(file.length());
			dispatch(event);

			// The returned value becomes the byte count handed to the next file, so sum grows
			// across the loop.
			sum = uploadFile(file, sum, total);

			if (isStopRequested()) {
				return false;
			}
		}
		return true;
	}

	// Remote directory of a local file: its path below the source folder,
	// appended to the remote root with '/' separators

	protected String remotePathOf(File file) {
		String remotePath = remoteRoot;
		File parent = file.getParentFile();
		if (parent != null) {
			String parentPath = parent.getAbsolutePath();
			if (!parentPath.equals(sourcePath)) {
				// Skips the source prefix and its separator: source /home/u/site, parent
				// /home/u/site/img/x and remote root /www give subPath img/x and /www/img/x; files
				// directly in the source get the remote root itself.
				String subPath = parentPath.substring(sourcePath.length() + 1);
				remotePath = normalizePath(remoteRoot + '/' + subPath, '/');
			}
		}
		return remotePath;
	}

	// Undoes the XOR scrambling of string constants
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char x;
			switch (i % 5) {
				case 0 : x = 2; break;
				case 1 : x = 105; break;
				case 2 : x = 16; break;
				case 3 : x = 95; break;
				default : x = 101; break;
			}
			chars[i] ^= x;
		}
		return new String(chars).intern();
	}
}
