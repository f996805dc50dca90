/*
 * When the watched component is shown, scrolls the owning TextDialog's text area to its top-left
 * corner.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollToVisibleListener extends ComponentAdapter {
    final TextDialog owner;

    ScrollToVisibleListener(TextDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        TextDialog.getTextArea(this.owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
