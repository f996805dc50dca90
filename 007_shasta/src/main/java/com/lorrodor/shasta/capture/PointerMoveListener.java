/*
 * Tracks mouse movement over the capture overlay. It converts each pointer position into the
 * overlay canvas's coordinate space and hands it to CaptureOverlay.dispatchPoint.
 */
package com.lorrodor.shasta.capture;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

class PointerMoveListener extends MouseMotionAdapter {
    final CaptureOverlay dialog;

    PointerMoveListener(CaptureOverlay dialog) {
        super();
        
        this.dialog = dialog;        
    }

    @Override
    public void mouseMoved(MouseEvent ev) {
        // getPoint is relative to the component that received the event, so it has to be
        // converted. For example, (5, 5) in a component whose origin lies at (100, 40) within the
        // canvas becomes (105, 45).
        Point screenPoint = ev.getPoint();
        Point p = SwingUtilities.convertPoint(ev.getComponent(), screenPoint,
            dialog.canvas);
        
        CaptureOverlay.dispatchPoint(dialog, p);
    }
}
