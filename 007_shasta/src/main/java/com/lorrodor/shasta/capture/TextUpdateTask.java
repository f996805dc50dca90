/*
 * Runnable that updates a CaptureDialog's status label. With CaptureState.interactive false, a run
 * after requestClear empties the label. Otherwise a run shows the hint text, or empties the label
 * if it already shows that hint, so repeated runs alternate between the two.
 */
package com.lorrodor.shasta.capture;

/**
 * A task that toggles the status label between the hint text and empty.
 */
class TextUpdateTask implements Runnable {

	/**
	 * Read once when the task is created, so later changes to the hint are not seen.
	 */
	private String initialText = CaptureDialog.getHintText();
	private boolean clearRequested = false;
	final CaptureDialog panel;

	private TextUpdateTask(CaptureDialog panel) {
		super();
		this.panel = panel;
	}

	public void requestClear() {
		clearRequested = true;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void run() {
		boolean interactive = CaptureState.interactive;
		if (clearRequested) {
			CaptureDialog.getStatusLabel(panel).setText(""); //$NON-NLS-1$
			if (!interactive) {
				return;
			}
		}
		if (!CaptureDialog.getStatusLabel(panel).getText().equals(initialText)) {
			CaptureDialog.getStatusLabel(panel).setText(initialText);
			if (!interactive) {
				return;
			}
		}
		CaptureDialog.getStatusLabel(panel).setText(""); //$NON-NLS-1$
	}
}
