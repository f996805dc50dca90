package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.capture.CaptureListener;
import com.lorrodor.shasta.capture.SelectionState;
import com.lorrodor.shasta.capture.WindowPickerOverlay;

import java.awt.Rectangle;

/**
 * Receives the region chosen on the selection frame of a
 * {@link CaptureLauncher} and starts the capture of it (the window handle
 * when a window was picked); on cancel the main frame comes back.
 */
class RegionSelectionHandler implements CaptureListener {
  final CaptureLauncher owner;

  RegionSelectionHandler(CaptureLauncher owner) {
    this.owner = owner;
  }

  public void onCaptureEvent(CaptureEvent e) {
    e.getSession().setListener((CaptureListener) null);

    if (e.getState() == SelectionState.CANCELED) {
      Application.getInstance().getFrame().setVisible(true);
      return;
    }

    Rectangle bounds = e.getBounds();
    int windowHandle = -1;
    if (e.getSession() instanceof WindowPickerOverlay) {
      windowHandle = (Integer) e.getData();
    }
    CaptureLauncher.startCaptureOf(owner, windowHandle, false, bounds);
  }
}
