/*
 * Refreshes an ItemListPanel's toolbar on every list selection event, including events fired while
 * the selection is still adjusting.
 */
package com.lorrodor.shasta.ui7;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionRefreshListener implements ListSelectionListener {

    final ItemListPanel target;

    SelectionRefreshListener(ItemListPanel target) {
        this.target = target;
    }

    public void valueChanged(ListSelectionEvent event) {
        this.target.updateToolBar();
    }
}
