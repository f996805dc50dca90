/*
 * On every list selection event, including those fired while a selection is still being adjusted,
 * tells the EntryListPanel given at construction to update its buttons.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionForwarder implements ListSelectionListener
{

    final EntryListPanel target;

    SelectionForwarder(final EntryListPanel adaptee)
    {
        target = adaptee;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        target.updateButtons();
    }

}
