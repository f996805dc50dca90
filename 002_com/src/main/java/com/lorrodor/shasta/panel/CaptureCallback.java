/*
 * Handles the one result of a region or window selection. It first detaches itself from the source
 * panel. A cancel shows the main frame again; a finished selection passes its bounds to
 * CaptureController.captureRegionOf, along with a view id from the attachment when the source is a
 * WindowCaptureFrame and -1 otherwise.
 */
package com.lorrodor.shasta.panel;

import java.awt.Rectangle;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.capture.CaptureEventListener;
import com.lorrodor.shasta.capture.SelectionState;
import com.lorrodor.shasta.capture.WindowCaptureFrame;

class CaptureCallback implements CaptureEventListener {

	final CaptureController owner;

	public CaptureCallback(final CaptureController controller) {
		this.owner = controller;
	}

	@Override
	public void handleEvent(final CaptureEvent event) {
		event.getSourcePanel().setListener(null);
		if (event.getState() == SelectionState.CANCELED) {
			Application.getInstance().getFrame().setVisible(true);
			return;
		}
		final Rectangle bounds = event.getBounds();
		int viewId = -1;
		if (event.getSourcePanel() instanceof WindowCaptureFrame) {
			viewId = (int) event.getAttachment();
		}
		CaptureController.captureRegionOf(this.owner, viewId, false, bounds);
	}
}
