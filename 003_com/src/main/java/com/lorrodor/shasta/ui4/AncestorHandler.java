/*
 * Calls the owning image list panel's updateButtons each time Swing reports the panel, or one of
 * its ancestors, added or made visible.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

final class AncestorHandler extends AncestorListenerAdapter {

    final ImageListPanel owner;

    AncestorHandler(ImageListPanel owner) {
        super();
        this.owner = owner;
    }

    public void ancestorAdded(AncestorEvent e) {
        owner.updateButtons();
    }
}
