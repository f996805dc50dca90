/*
 * Forwards every list selection change to the owning ItemListPanel so it can refresh its buttons,
 * without reading any details of the event.
 */
package com.lorrodor.shasta.quota;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    final ItemListPanel owner;

    SelectionListener(ItemListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        this.owner.updateButtons();
    }
}
