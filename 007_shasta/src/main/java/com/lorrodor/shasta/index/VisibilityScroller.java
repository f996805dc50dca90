/*
 * Scrolls the owner's body area back to its top-left corner each time the watched component is
 * shown, by asking it to reveal a 1x1 rectangle at 0,0.
 */
package com.lorrodor.shasta.index;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityScroller extends ComponentAdapter {

    VisibilityScroller(CaptureUI owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {

        // Remonte en haut de la zone
        
        owner.bodyArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
    
    final CaptureUI owner;
}
