package com.lorrodor.shasta.database;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A handler for changes in the selected list item.
 *
 */
class SelectionHandler implements ListSelectionListener {

    private final ListPanel owner;

    SelectionHandler(ListPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        ListPanel.handleSelectionChange(owner);
    }
}
