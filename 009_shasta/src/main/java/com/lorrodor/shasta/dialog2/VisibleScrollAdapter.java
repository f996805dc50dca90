/*
 * When the watched component is shown, the owner's scrollTarget scrolls so that its top-left pixel
 * is in view.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibleScrollAdapter extends ComponentAdapter {

    final Panel owner;

    VisibleScrollAdapter(Panel owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.scrollTarget.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    }
}
