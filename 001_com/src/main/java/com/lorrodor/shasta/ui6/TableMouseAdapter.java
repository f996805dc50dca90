package com.lorrodor.shasta.ui6;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Edits the selected item of a {@link LibraryPanel} on a double click.
 */
class TableMouseAdapter extends MouseAdapter {

    final LibraryPanel owner;

    TableMouseAdapter(LibraryPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            LibraryPanel.editItemFor(owner);
        }
    }
}
