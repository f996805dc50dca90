/*
 * Runnable for the Swing event queue that starts its ImageLoader by calling start2 when run.
 */
package com.lorrodor.shasta.util;

class FileLoadTask implements Runnable {

	private final ImageLoader loader;
	private final FileChooserService owner;

	FileLoadTask(FileChooserService owner, ImageLoader loader) {
		this.owner = owner;
		this.loader = loader;
	}

	public void run() {
		this.loader.start2();
	}
}
