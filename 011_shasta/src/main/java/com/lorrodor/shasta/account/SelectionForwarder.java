/*
 * List selection listener that makes the item list panel update its buttons each time the
 * selection changes.
 */
package com.lorrodor.shasta.account;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionForwarder
        implements ListSelectionListener
{
    final ItemListPanel target;
    SelectionForwarder(ItemListPanel panel)
    {
        target = panel;
    }


    public void valueChanged(ListSelectionEvent evt)
    {
        target.updateButtons();
    }
}
