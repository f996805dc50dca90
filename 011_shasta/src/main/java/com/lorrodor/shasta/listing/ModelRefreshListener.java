/*
 * Forwards every selection change, adjusting ones included, to the record table panel so it
 * refreshes its buttons.
 */
package com.lorrodor.shasta.listing;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModelRefreshListener implements ListSelectionListener {

    final RecordTablePanel pageList;

    ModelRefreshListener(RecordTablePanel list) {
        pageList = list;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        pageList.refreshButtons();
    }
}
