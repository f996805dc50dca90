/*
 * Calls updateButtons on the owning ImageListPanel for every selection change, adjusting ones
 * included, without inspecting the event.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for list selection changes
 * 
 */
final class SelectionRefresher implements ListSelectionListener {
    final ImageListPanel owner;

    SelectionRefresher(ImageListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
