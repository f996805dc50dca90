/*
 * Window listener for the capture frame. On a close attempt it asks
 * CaptureFrame.isCancelConfirmed, and only on a true answer cancels the running capture through
 * the QCaptureManager singleton.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter {

    final CaptureFrame frame;
    
    CancelOnCloseListener(CaptureFrame frame) {
        super();
        
        this.frame = frame;
    }
    
    @Override
    public void windowClosing(WindowEvent e) {
        if (CaptureFrame.isCancelConfirmed(frame)) {
            QCaptureManager.getInstance()
                .cancelCaptureProcess();
        }
    }    
}
