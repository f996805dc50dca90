/*
 * When its component is shown, scrolls the ReadmeDialog text area back to its top-left corner.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class VisibleScrollAdapter extends ComponentAdapter {
    final ReadmeDialog dialog;

    VisibleScrollAdapter(ReadmeDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // Requesting the 1x1 rectangle at the origin makes the scroll pane scroll to the top-left.
        ReadmeDialog.getTextArea(this.dialog).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
