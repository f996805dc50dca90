/*
 * Runnable that calls start2 on its CopyLinkedFilesTask when run; the ExportFolderAction is only
 * stored.
 */
package com.lorrodor.shasta.actions2;

class ProxyRunnableTwo implements Runnable {
	final ExportFolderAction owner;

	final CopyLinkedFilesTask target;

	ProxyRunnableTwo(ExportFolderAction p1, CopyLinkedFilesTask p2) {
		super();
		this.owner = p1;
		this.target = p2;
	}

	public
	void run() {
		this.target.start2();
	}
}
