/*
 * Runnable deferring CaptureSettingsPanel2.editSelectedSettings for the held adapter's owner.
 */
package com.lorrodor.shasta.ui4;

class DeferredRunner implements Runnable {
	
	final ListMouseAdapter task;
	
	DeferredRunner(ListMouseAdapter k) {
		task = k;
	}
	
	public void run() {
		CaptureSettingsPanel2.editSelectedSettings(task.owner);
	}
}
