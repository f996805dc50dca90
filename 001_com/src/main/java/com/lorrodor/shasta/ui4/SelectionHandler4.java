/*
 * Calls ListEditDialog.updateButtons on every selection change, including events fired while a
 * selection is still adjusting.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler4 implements ListSelectionListener {
    final ListEditDialog owner;

    SelectionHandler4(ListEditDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        ListEditDialog.updateButtons(owner);
    }
}
