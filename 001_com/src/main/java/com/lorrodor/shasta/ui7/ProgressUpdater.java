/*
 * A transport listener that maps each event's current-to-total fraction onto the minPercent to
 * maxPercent span of a Task. Once that task reports paused, it asks the transport to cancel.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.soap.TransportEvent;
import com.lorrodor.shasta.soap.TransportListener;

final class ProgressUpdater implements TransportListener {
	private static final String stopMessage;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		stopMessage = new String(chars).intern();
	}

	public ProgressUpdater(Task progress, int minPercent, int maxPercent) {
		this.progress = progress;
		this.startValue = minPercent;
		this.endValue = maxPercent;
	}

	public void onProgress(TransportEvent info) {
		// Compute the fraction completed.
		float fraction = (float) info.getCurrent() / (float) info.getTotal();

		if (progress.isPaused()) {
			// The progress was cancelled: ask the sender to stop.
			ProjectList.getLog().debug(stopMessage);

			// The progress value is still set after cancelling, so the bar updates for this last
			// event too.
			info.setCancelled(true);
		}

		// Map the fraction onto the range between the start and end values.
		int value = (int) (startValue + (endValue - startValue) * fraction);

		// Example: with min 20 and max 80, 50 of 200 gives a fraction of 0.25, and 20 + 60 * 0.25
		// = 35.
		progress.setProgress(value);
	}

	private Task progress;

	private int startValue;

	private int endValue;
}
