package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.error.ProgressCallback;
import com.lorrodor.shasta.error.ProgressEvent;
import com.lorrodor.shasta.compat.Task;

class ProgressRangeUpdater implements ProgressCallback {
	private Task progress;
	private int start;
	private int end;

	private static final String cancelMessage = "".intern();
	
	public ProgressRangeUpdater(Task progress, int start, int end) {
		super();
		this.progress = progress;
		this.start = start;
		this.end = end;
	}

	@Override
	public void update(ProgressEvent event) {
		float fraction = (float) event.getCurrent() / event.getTotal();
		if (progress.isPaused()) {
			WorkspaceManager.getLogger().debug(cancelMessage);
			event.setCancelled(true);
		}

		int count = (int) (start + (end - start) * fraction);
		progress.setProgress(count);
	}
}
