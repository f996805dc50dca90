/*
 * Maps transport progress into a sub-range of a Job's value; e.g. start 20, end 60 and 50 of 200
 * give 20 + 40 × 0.25 = 30.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;
import com.lorrodor.shasta.task.Job;

class ProgressRangeUpdater implements TransportListener {
	private Job progress;
	private int start;
	private int end;

	private static final String cancelMessage = "".intern();
	
	public ProgressRangeUpdater(Job progress, int start, int end) {
		super();
		this.progress = progress;
		this.start = start;
		this.end = end;
	}

	@Override
	public void onProgress(TransportEvent event) {
		float fraction = (float) event.getCurrent() / event.getTotal();
		if (progress.isCancelled()) {
			WorkspaceManager.getLogger().debug(cancelMessage);
			// Cancelling the Job flags the event as cancelled, but the value is still updated
			// below.
			event.setCancelled(true);
		}

		int count = (int) (start + (end - start) * fraction);
		progress.setValue(count);
	}
}
