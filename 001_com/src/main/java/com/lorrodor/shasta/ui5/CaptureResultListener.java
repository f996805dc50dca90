/*
 * Handles the result of a screen-capture selection session. It first detaches itself from the
 * session. On a cancelled selection it shows the main application frame again. Otherwise it hands
 * the chosen bounds, plus a window id when the session was a window picker, to
 * CaptureController.placeAndCapture.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.capture.CaptureListener;
import com.lorrodor.shasta.capture.SelectionState;
import com.lorrodor.shasta.capture.WindowPickerOverlay;
import com.lorrodor.shasta.session.BaseApplication;

import java.awt.Rectangle;

final class CaptureResultListener implements CaptureListener {
   
   final CaptureController owner;
      
   public CaptureResultListener(CaptureController captureController) {
    
      owner = captureController;
   }

   @Override public void onCaptureEvent(CaptureEvent event) {
      
      // Clearing the session's listener comes first, so this handler is detached on both the
      // cancelled and the completed path.
      event.getSession().setListener((CaptureListener)null);
      
      if (event.getState() == SelectionState.CANCELED) {
         BaseApplication.getInstance().getFrame().setVisible(true);
         return;
      }
      
      Rectangle bounds = event.getBounds();

      // -1 means no particular window; only a WindowPickerOverlay session has its event data
      // unboxed as an Integer window id.
      int windowId = -1;
      
      if (event.getSession() instanceof WindowPickerOverlay) {
         windowId = (Integer)event.getData();
      }
      
      CaptureController.placeAndCapture(owner, windowId, false, bounds);
   }
}
