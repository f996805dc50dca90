/*
 * List selection listener that calls RowTableDialog.refreshOf on its owning dialog for every
 * selection event, including adjusting ones.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener
{
    
    final RowTableDialog owner;
    
    SelectionChangeListener(final RowTableDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        RowTableDialog.refreshOf(this.owner);
    }
    
}
