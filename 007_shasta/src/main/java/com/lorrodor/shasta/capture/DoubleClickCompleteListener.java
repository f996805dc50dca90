package com.lorrodor.shasta.capture;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Completes the capture on a double click, sending the current selection bounds to the overlay's
 * listeners.
 */
class DoubleClickCompleteListener extends MouseAdapter {
    final CaptureOverlay dialog;

    DoubleClickCompleteListener(CaptureOverlay dialog) {
        super();
        
        this.dialog = dialog;        
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        // Single clicks are left for other listeners so a single press can still adjust the
        // selection.
        if (ev.getClickCount() <= 1) {
            return;
        }

        // Hidden before dispatch so listeners act with the overlay already out of the way.
        dialog.setVisible(false);
		SelectionFrame selectionFrame = CaptureOverlay.getSelectionPane(dialog);
		Rectangle area = selectionFrame.getSelectionBounds();
		dialog.dispatchResult(new CaptureEvent(dialog, area));
    }
}
