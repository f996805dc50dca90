/*
 * Reacts to the end of a capture. It clears the capture's result listener, shows the main frame
 * again on cancel, and otherwise passes the selection rectangle and a window index with its owner
 * to CaptureHandler.handleCapture.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureResultEvent;
import com.lorrodor.shasta.capture.CaptureSettingsListener;
import com.lorrodor.shasta.capture.CaptureState;
import com.lorrodor.shasta.capture.WindowPickerCapture;

import java.awt.Rectangle;

class CaptureResultListener implements CaptureSettingsListener {
    
    final CaptureHandler owner;
    
    public CaptureResultListener(CaptureHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSettingsEvent(CaptureResultEvent event) {
        
        // This is cleared first, so it happens for canceled and finished captures alike.
        event.getCapture().setResultListener((CaptureSettingsListener) null);
        
        // Restore window to visibility
        CaptureState state = event.getState();
        if (state == CaptureState.CANCELED) {
            Application.getInstance().getFrame().setVisible(true);
            return;
        }
        
        // Prepare selections
        Rectangle selection = event.getSelection();        
        // -1 means no window. Only a window-picker capture supplies one, and its payload must then
        // be a non-null Integer.
        int window = -1;
        if (event.getCapture() instanceof WindowPickerCapture) {
            window = (Integer)event.getPayload();
        }
        
        // Handle the capture
        CaptureHandler.handleCapture(
                owner, window, false, selection);
    }
    
}
