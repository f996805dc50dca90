/*
 * Forwards every selection change, adjusting ones included, to the item browser panel so it
 * updates its button states.
 */
package com.lorrodor.shasta.listing;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableRefreshListener implements ListSelectionListener {

    final ItemBrowserPanel table;

    TableRefreshListener(ItemBrowserPanel table) {
        this.table = table;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        table.updateButtonStates();
    }
}
