/*
 * Runnable that passes its fixed file to the document manager's openFile when run, so opening can
 * be queued on the Swing event thread.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;

import java.io.File;

class OpenFileTask implements Runnable {
	private File file;

	public OpenFileTask(File file) {
		this.file = file;
	}

	@Override
	public void run() {
		DocumentManager.getInstance().openFile(file);
	}

}
