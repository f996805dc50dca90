package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lists the items of the library chosen in the library combo box of a
 * {@link LibraryPanel}.
 */
class LibraryComboListener implements ActionListener {

    final LibraryPanel owner;

    LibraryComboListener(LibraryPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        LibraryPanel.refreshItemsFor(owner);
    }
}
