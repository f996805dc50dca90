package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.overlay.RectangleTool;

/**
 * A task that attaches the selection controller to the frame's canvas.
 */
class ShowSelectionTask implements Runnable {

	final AreaSelectionFrame frame;

	ShowSelectionTask(AreaSelectionFrame frame) {
		this.frame = frame;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void run() {
		RectangleTool controller = AreaSelectionFrame.getController(frame);
		controller.attach(frame.canvas);
	}

}
