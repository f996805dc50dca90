/*
 * Closing the capture control dialog cancels the whole capture process through the QCaptureManager
 * singleton.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{

    WindowCloseListener(CaptureControlDialog capturewindow)
    {
        super();
        window = capturewindow;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        QCaptureManager.getInstance().cancelCaptureProcess();
    }

    final CaptureControlDialog window;
}
