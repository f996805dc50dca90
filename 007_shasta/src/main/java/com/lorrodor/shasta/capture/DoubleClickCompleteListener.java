/*
 * Mouse listener that finishes a resizable selection on a double click. It hides the dialog, reads
 * the selection box's inner bounds and dispatches them in a CaptureEvent whose status is
 * COMPLETED.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickCompleteListener extends MouseAdapter {
    final ResizableSelectionFrame dialog;

    DoubleClickCompleteListener(ResizableSelectionFrame dialog) {
        super();
        
        this.dialog = dialog;        
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        // Single clicks are ignored; any click count of 2 or more, triple clicks included, ends
        // the selection.
        if (ev.getClickCount() <= 1) {
            return;
        }

        dialog.setVisible(false);
		ResizableBox selectionFrame = ResizableSelectionFrame.getSelectionPane(dialog);
		Rectangle area = selectionFrame.getInnerBounds();
		dialog.dispatchResult(new CaptureEvent(dialog, area));
    }
}
