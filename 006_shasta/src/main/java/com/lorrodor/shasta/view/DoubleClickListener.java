package com.lorrodor.shasta.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A listener that triggers an in-place rename on double click.
 */
class DoubleClickListener extends MouseAdapter {

    // STATE

    final LibraryPanel owner;

    // SETUP

    DoubleClickListener(LibraryPanel parent) {
        super();
        owner = parent;
    }

    // OPERATIONS

    /**
     * @see MouseAdapter#mouseClicked(MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            owner.renameItem();
        }
    }

}
