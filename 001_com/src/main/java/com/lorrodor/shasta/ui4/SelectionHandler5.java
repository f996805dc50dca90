package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the buttons of an {@link UpdateTarget} in step with its table selection
 * (as SelectionHandler3 does for ItemListPanel).
 */
class SelectionHandler5 implements ListSelectionListener {
    final UpdateTarget owner;

    SelectionHandler5(UpdateTarget owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }
}
