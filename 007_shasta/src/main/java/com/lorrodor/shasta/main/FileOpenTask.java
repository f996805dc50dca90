package com.lorrodor.shasta.main;

import com.lorrodor.shasta.archive2.AppController;

import java.io.File;

class FileOpenTask implements Runnable {

	private File file;

	public FileOpenTask(final File file) {
		this.file = file;
	}

	public void run() {
			AppController ds = AppController.getInstance();
			ds.openFile(this.file);
	}
}
