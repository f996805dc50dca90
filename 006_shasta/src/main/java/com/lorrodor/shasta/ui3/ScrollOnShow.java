/*
 * Each time the watched component is shown, scrolls the owner's scroll content so its top-left
 * pixel is visible, returning the view to its start.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ScrollOnShow extends ComponentAdapter {

     final ScrollablePanel owner;

    ScrollOnShow(ScrollablePanel panel) {
        this.owner = panel;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        ScrollablePanel.getScrollContent(owner).scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
    
}
