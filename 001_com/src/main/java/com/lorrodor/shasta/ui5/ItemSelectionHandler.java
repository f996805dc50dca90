package com.lorrodor.shasta.ui5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the buttons of an {@link ItemListPanel} in step with its table selection.
 */
class ItemSelectionHandler implements ListSelectionListener {
    final ItemListPanel owner;

    ItemSelectionHandler(ItemListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
