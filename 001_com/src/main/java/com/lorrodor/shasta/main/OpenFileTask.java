/*
 * Runnable that opens one file through DocumentManager on the thread that runs it, doing nothing
 * while TaskManager counts any task or while the application frame is not active.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.task.TaskManager;

import java.io.File;

final class OpenFileTask implements Runnable {

	private File file;
	final MainApplication application;

	public OpenFileTask( MainApplication application, File f ) {
		this.application = application;
		file = f;
	}

	@Override
	public void run() {
		if( TaskManager.getInstance().getTaskCount() > 0 )
			return;
		if( !application.getFrame().isActive() )
			return;
		DocumentManager.getInstance().openDocument( file );
	}

}
