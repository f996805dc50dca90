package com.lorrodor.shasta.ui4;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Scrolls the text of its viewer dialog back to the top when the dialog is shown
 * (as the scroll-on-show adapters of the other parts' text viewer dialogs do).
 */
class ResizeListener extends ComponentAdapter {
    final TextViewerDialog owner;

    ResizeListener(TextViewerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.getTextArea().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
