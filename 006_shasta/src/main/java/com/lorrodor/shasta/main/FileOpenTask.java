/*
 * Runnable queued on the Swing event thread that asks the document manager to open the stored file
 * when it runs.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;

import java.io.File;

class FileOpenTask implements Runnable {

	private File file;

	public FileOpenTask(File file) {
		this.file = file;
	}
	
	@Override
	public void run() {
		DocumentManager dmgr = DocumentManager.getInstance();
		dmgr.openFile(file);
	}
	
}
