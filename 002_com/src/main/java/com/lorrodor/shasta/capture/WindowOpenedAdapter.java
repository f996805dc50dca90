package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Starts the capture replay once its progress dialog has opened
 * (used by CaptureResultFactory and 006 CaptureRunner).
 */
class WindowOpenedAdapter extends WindowAdapter {

    final CaptureReplayer replayer;

    WindowOpenedAdapter(CaptureReplayer replayer) {
        this.replayer = replayer;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        replayer.start();
    }
}
