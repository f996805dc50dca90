/*
 * Runnable that drives a KeyCapturePanel's status label. With stopFlag at zero, each run shows the
 * hint if the label shows anything else and clears it otherwise, so repeated runs make it blink.
 * After cancel, a run only clears it.
 */
package com.lorrodor.shasta.ui2;

class LabelResetTask implements Runnable {
	private String text;
	private boolean cancelled;
	final KeyCapturePanel owner;

	private LabelResetTask(KeyCapturePanel owner) {
		this.owner = owner;
		this.text = KeyCapturePanel.getHintText();
		this.cancelled = false;
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		if (cancelled) {
			KeyCapturePanel.getStatusLabel(this.owner).setText("");
			if (flag == 0) {
				return;
			}
		}

		if (!KeyCapturePanel.getStatusLabel(this.owner).getText().equals(this.text)) {
			KeyCapturePanel.getStatusLabel(this.owner).setText(this.text);
			if (flag == 0) {
				return;
			}
		}

		KeyCapturePanel.getStatusLabel(this.owner).setText("");
	}
}
