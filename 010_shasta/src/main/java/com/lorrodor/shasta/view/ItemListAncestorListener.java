package com.lorrodor.shasta.view;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Updates the buttons of {@link ItemListPanel} when it is shown (as 006 view.OwnerAncestorListener).
 */
class ItemListAncestorListener implements AncestorListener {

    final ItemListPanel owner;

    ItemListAncestorListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        owner.updateButtons();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
