package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Confirms a {@link SelectionDialog} when an entry of its list is double-clicked
 * (later, on the event thread), as the copy 011 database.DoubleClickAdapter.
 */
class DoubleClickListener2 extends MouseAdapter {

    final SelectionDialog owner;

    DoubleClickListener2(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            SwingUtilities.invokeLater(owner::confirm);
        }
    }
}
