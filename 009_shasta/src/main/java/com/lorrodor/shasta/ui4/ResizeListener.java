/*
 * Component listener that passes each resize of the component it is attached to on to
 * LayoutPanel.handleResize, together with its owner panel.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards resize events to its layout panel.
 *
 */
class ResizeListener extends ComponentAdapter {

    final LayoutPanel owner;

    
    ResizeListener(LayoutPanel owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void componentResized(ComponentEvent e) {
        LayoutPanel.handleResize(owner);
    }
}
