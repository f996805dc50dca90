/*
 * Copies or converts a file on a low-priority background thread, then hands control back to the
 * Swing event thread. start2 launches run on a new thread. If a FileHandler is set, run converts
 * the file into a free numbered name in the cache directory and switches the task to that copy.
 * Unless the task is paused, it then stops and queues a RefreshRunnable. Failures are logged and
 * end in finish.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.util.LoggerFactory;
import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

final class FileSaveTask extends Task implements Runnable {

	final OpenProjectDialog owner;

	private File file;
	private FileHandler copier;
	
	public FileSaveTask(OpenProjectDialog owner, File file, FileHandler copier) {
		super(decode(""));
		this.owner = owner;
		this.file = file;
		this.copier = copier;
	}

	// Strings are stored XOR-encoded with a five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys picked by its index modulo 5, so index 7
		// uses the third key; the same pass applied twice restores the input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void start2() {
		// The thread runs this task's run method under the task's name, and super.start2 is called
		// only after the thread has started.
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.start2();
	}

	@Override
	public void run() {
		int debug = LoggerFactory.stopFlag;
		File destinationFile = null;
		try {
			boolean done;
			copy: {
				if (copier != null) {
					String name = FileUtils.getBaseName(file);
					// Candidates are tried from 1 upward, so if the names numbered 1 and 2 already
					// exist the copy goes to number 3.
					int i = 1;
					// Find the first free numbered file name in the cache directory
					while (i < Integer.MAX_VALUE) {
						destinationFile =
								new File(com.lorrodor.shasta.util.QSystemUtilities.getCacheDir(), name + decode("") + i);
						done = destinationFile.exists();
						if (debug != 0) {
							break copy;
						}
						if (!done && debug == 0) {
							break;
						}
						i++;
						if (debug != 0) {
							break;
						}
					}
					copier.convert(file, destinationFile, this);
					// From here on, the pause check and getFile see the converted copy instead of
					// the source file.
					file = destinationFile;
				}
				done = isPaused();
			}
			if (done) {
				return;
			}
			stop();
			SwingUtilities.invokeLater(new RefreshRunnable(this));
		} catch (Exception e) {
			OpenProjectDialog.getLogger().error(decode(""), e);
			finish();
		}
	}
	
	static File getFile(FileSaveTask self) {
		return self.file;
	}
}
