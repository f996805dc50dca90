package com.lorrodor.shasta.view;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of {@link ItemListPanel} when its selection changes (as 006 view.OwnerSelectionListener).
 */
class ItemListSelectionHandler implements ListSelectionListener {

    final ItemListPanel owner;

    ItemListSelectionHandler(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtons();
    }
}
