/*
 * Notifies the CaptureUI singleton the first time a window this listener is attached to is shown.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowOpenedListener extends WindowAdapter {
    @Override
    public void windowOpened(WindowEvent e) {
        CaptureUI.getInstance().onWindowOpened();
    }    
}
