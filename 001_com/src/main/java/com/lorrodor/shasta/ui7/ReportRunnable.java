/*
 * Packages checker.reportResult() as a Runnable so the call can be scheduled elsewhere.
 */
package com.lorrodor.shasta.ui7;

class ReportRunnable implements Runnable {
	final UploadSizeChecker checker;

	ReportRunnable(UploadSizeChecker checker) {
		this.checker = checker;
	}

	public void run() {
		checker.reportResult();
	}

}
