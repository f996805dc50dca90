package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.capture.CaptureListener;
import com.lorrodor.shasta.capture.SelectionState;
import com.lorrodor.shasta.capture.WindowPickerOverlay;

import java.awt.Rectangle;

/**
 * The CaptureCallback class listens for completion events of a capture.
 */
class CaptureCallback implements CaptureListener {

    final CaptureLauncher owner;

    /**
     * Creates a new instance of CaptureCallback.
     *
     * @param panel the launcher that receives the captured region
     */
    public CaptureCallback(CaptureLauncher panel) {
        owner = panel;
    }

    public void onCaptureEvent(CaptureEvent e) {
        // stop listening to the capture source
        e.getSession().setListener((CaptureListener) null);
        if (e.getState() == SelectionState.CANCELED) {
            BaseApplication.getInstance().getFrame().setVisible(true);
            return;
        }
        Rectangle rect = e.getBounds();
        int index = -1;
        if (e.getSession() instanceof WindowPickerOverlay) {
            index = (Integer) e.getData();
        }
        boolean quick = false;
        CaptureLauncher.captureRegionOf(owner, index, quick, rect);
    }

}
