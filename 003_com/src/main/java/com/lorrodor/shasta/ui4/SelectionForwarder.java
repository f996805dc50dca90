/*
 * Passes every list selection change, including adjusting ones, to the owning EntryListPanel's
 * updateButtons without reading the event.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for list selection event
 * 
 */
final class SelectionForwarder implements ListSelectionListener {
    final EntryListPanel owner;

    SelectionForwarder(EntryListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
