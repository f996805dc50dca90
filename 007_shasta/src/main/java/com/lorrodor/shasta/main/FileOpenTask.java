/*
 * Runnable that passes its file to the DocumentSession singleton's openFile, so MainApplication
 * can queue file opening on the Swing event thread.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.archive2.DocumentSession;

import java.io.File;

class FileOpenTask implements Runnable {

	private File file;

	public FileOpenTask(final File file) {
		this.file = file;
	}

	public void run() {
			DocumentSession ds = DocumentSession.getInstance();
			ds.openFile(this.file);
	}
}
