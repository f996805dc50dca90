/*
 * Refreshes the owning image list panel's buttons whenever an ancestor-added event arrives,
 * ignoring the event's contents. The other ancestor callbacks keep the adapter's behaviour.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.AncestorAdapter;

import javax.swing.event.AncestorEvent;

class AncestorHandler extends AncestorAdapter {

    final ImageListPanel owner;

    AncestorHandler(ImageListPanel panel) {
        owner = panel;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        owner.updateButtons();
    }

}
