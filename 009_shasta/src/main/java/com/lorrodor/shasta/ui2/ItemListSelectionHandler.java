package com.lorrodor.shasta.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener that notifies its dialog of selection changes.
 */
class ItemListSelectionHandler implements ListSelectionListener {

    /** Dialog whose selection is tracked. */
    final ItemListDialog owner;


    /**
     * Creates a new selection listener for specified dialog.
     *
     * @param owner dialog whose selection will be tracked.
     */
    ItemListSelectionHandler(ItemListDialog owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     *
     * @param event list selection event.
     */
    public void valueChanged(ListSelectionEvent event) {
        ItemListDialog.refreshButtons(owner);
    }

}
