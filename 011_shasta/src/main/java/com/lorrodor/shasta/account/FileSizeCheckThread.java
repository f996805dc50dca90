/*
 * Measures storage for the open page document on a background thread and reports it to a
 * StorageUsagePanel. run connects with the job's title, path and value, reads the account, sums
 * the supported files in the output folder and checks whether the document's viewlet belongs to
 * that account. Results and any exception are kept in fields. The finally block disconnects and
 * queues a TaskRunnable on the Swing event thread; reportResult passes the fields to the panel.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.ViewletSettings;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;
import com.lorrodor.shasta.viewletcentral.QViewletSize;

import java.io.File;

import javax.swing.SwingUtilities;

public class FileSizeCheckThread
extends Thread {
	private ItemBase job;
	private Exception error;
	private QUserAccountInfo account;
	private long bytesUsed;
	private boolean ownsFile;
	private long remoteSize;
	final StorageUsagePanel owner;

	public FileSizeCheckThread(StorageUsagePanel storageUsagePanel, ItemBase itemBase) {
		this.owner = storageUsagePanel;
		this.job = itemBase;
	}


	@Override
	public void run() {
		boolean flag = (LoggerFactory.stopFlag != 0);
		QViewletCentralConnection qViewletCentralConnection = null;
		// Reset here so that a failure partway through leaves zero totals and no ownership instead
		// of stale values.
		this.bytesUsed = 0;
		this.ownsFile = false;
		this.remoteSize = 0;
		try {
			int n;
			this.error = null;
			qViewletCentralConnection = new QViewletCentralConnection();
			qViewletCentralConnection.connect(this.job.getTitle(), this.job.getPath(), this.job.getValue());
			this.account = qViewletCentralConnection.getAccountInfo();
			PageDocument pageDocument = (PageDocument)DocumentManager.getInstance().getDocument();
			File[] fileArray = pageDocument.getOutputDirectory().listFiles();
			int i = 0;
			while (i < fileArray.length) {
				File file = fileArray[i];
				// With a nonzero stopFlag this returns before anything is counted, but the finally
				// block still disconnects and queues the report.
				if (flag) return;
				if (ItemRegistry.isSupportedFile(file)) {
					// Only supported files count: files of 1000 and 500 bytes plus one unsupported
					// file give a total of 1500.
					this.bytesUsed += file.length();
				}
				++i;
				if (flag) break;
			}
			ViewletSettings viewletSettings = pageDocument.getNotes();
			// A viewlet id of -1 skips the remote lookup and leaves ownsFile false.
			if (viewletSettings != null && (n = viewletSettings.getViewletId()) != -1) {
				QViewletSize qViewletSize = qViewletCentralConnection.getViewletSize(n);
				if (qViewletSize != null) {
					// Null owner or filename values are replaced with empty strings so the equals
					// checks below can run.
					if (qViewletSize.getOwner() == null) {
						qViewletSize.setOwner("");
					}
					if (qViewletSize.getFilename() == null) {
						qViewletSize.setFilename("");
					}
					String string = pageDocument.getBaseName();
					// The owner must equal the account email and the filename must equal the base
					// name before the remote size is recorded.
					if (qViewletSize.getOwner().equals(this.account.getEmail()) && qViewletSize.getFilename().equals(string)) {
						this.ownsFile = true;
						this.remoteSize = qViewletSize.getSizeBytes();
					}
				}
			}
		}
		catch (Exception exception) {
			this.error = exception;
		}
		finally {
			try {
				if (qViewletCentralConnection != null) {
					qViewletCentralConnection.disconnect();
				}
			}
			catch (Exception exception) {}
			SwingUtilities.invokeLater(new TaskRunnable(this));
		}
	}


	public void reportResult() {
		if (this.error != null) {
			this.owner.showError(this.error);
			if (!(LoggerFactory.stopFlag != 0)) return;
		}
		this.owner.updateUsage(this.account, this.bytesUsed, this.ownsFile, this.remoteSize);
	}

}
