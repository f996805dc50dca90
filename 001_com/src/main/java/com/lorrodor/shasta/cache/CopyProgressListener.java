/*
 * Shows file-copy progress on the splash screen: DocumentStore passes one to
 * FileUtils.copyDirectoryContents, and each onFileChanged call shows DocumentStore.appTitleSuffix,
 * a space and the destination file's name.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.ui4.SplashScreenPainter;
import com.lorrodor.shasta.util.FileChangeListener;

import java.io.File;

/*default*/class CopyProgressListener implements FileChangeListener {
	final DocumentStore store;

	/*default*/CopyProgressListener(DocumentStore store) {
		this.store = store;
	}

	public void onFileChanged(File srcFile, File dstFile) {
		SplashScreenPainter.showSplash(DocumentStore.appTitleSuffix + " " + dstFile.getName());
	}
}
