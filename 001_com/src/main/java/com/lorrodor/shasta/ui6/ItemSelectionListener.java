package com.lorrodor.shasta.ui6;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the item selected in the item table of a {@link LibraryPanel}.
 */
class ItemSelectionListener implements ListSelectionListener {

    final LibraryPanel owner;

    ItemSelectionListener(LibraryPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            LibraryPanel.showItemFor(owner);
        }
    }
}
