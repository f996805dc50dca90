/*
 * Base thread for a remote transfer. start shows progress and then spawns the thread. run logs a
 * client in with the source folder's path, title, key and visibility, calls doWork and keeps any
 * exception. It then logs out and queues a CompletionRunner on the event thread.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import javax.swing.SwingUtilities;

public abstract class TransferTask extends Thread {
	private Task progress;
	private FolderNode source;
	private ViewletCentralClient viewlet;
	private Exception error;

	public TransferTask(String name, String message, FolderNode source) {
		super(name);
		progress = new Task(name);
		progress.setMessage(message);
		this.source = source;
	}
	
	public ViewletCentralClient getViewlet() {
		return viewlet;
	}

	public Exception getError() {
		return error;
	}

	public Task getProgress() {
		return progress;
	}

	@Override
	public void start() {
		progress.start2();
		super.start();
	}
	
	@Override
	public void run() {
		try {
			viewlet = new ViewletCentralClient();
			viewlet.login(source.getPath(), source.getTitle(), source.getKey(), source.isVisible());

			doWork();
		} catch (Exception ex) {
			error = ex;
		}finally {
			// viewlet is null if its constructor threw. Logout failures are swallowed so the first
			// recorded error stays.
			if (viewlet != null && viewlet.isLoggedIn()) {
				try {
					viewlet.logout();
				} catch (Exception ex) {}
			}	
		}		
		// This is queued after the finally block, so the completion step runs after both success
		// and failure.
		SwingUtilities.invokeLater(new CompletionRunner(this));
	}	
	public abstract void doWork() throws Exception;
	public abstract void onSuccess();
	public void reportResult() {
		Navigator navigator = Navigator.getInstance();

		navigator.handleError(getError());		
	}
}
