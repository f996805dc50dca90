/*
 * Runnable that calls start2 on its PdfExportTask when run; the ExportFileAction is only stored.
 */
package com.lorrodor.shasta.actions2;

class ProxyRunnable implements Runnable {
	final ExportFileAction owner;

	final PdfExportTask target;

	ProxyRunnable(ExportFileAction p1, PdfExportTask p2) {
		super();
		this.owner = p1;
		this.target = p2;
	}

	public
	void run() {
		this.target.start2();
	}
}
