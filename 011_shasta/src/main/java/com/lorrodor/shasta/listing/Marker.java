package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

/**
 * Brings the item browser's buttons up to date when the panel is shown.
 */
final class Marker extends AncestorListenerAdapter {

    final ItemBrowserPanel owner;

    Marker(ItemBrowserPanel owner) {
        super();
        this.owner = owner;
    }

    public void ancestorAdded(AncestorEvent e) {
        owner.updateButtonStates();
    }
}
