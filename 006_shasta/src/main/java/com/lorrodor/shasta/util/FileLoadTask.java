package com.lorrodor.shasta.util;

class FileLoadTask implements Runnable {

	private final FileLoader loader;
	private final FileChooserService owner;

	FileLoadTask(FileChooserService owner, FileLoader loader) {
		this.owner = owner;
		this.loader = loader;
	}

	public void run() {
		this.loader.load();
	}
}
