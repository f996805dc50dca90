/*
 * Mouse handler for an ItemListDialog table: a click during a cell edit ends the edit, and a
 * double click otherwise adds a row.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditCellMouseListener
    extends MouseAdapter
{
    final ItemListDialog view;

    EditCellMouseListener(ItemListDialog view)
    {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        // The editing test comes first, so a double click during an edit only stops the edit and
        // adds no row.
        if (ItemListDialog.tableOf(view).isEditing()) {
        	ItemListDialog.stopEditingOf(view);
        } else if (event.getClickCount() > 1) {
            ItemListDialog.addRowTo(view);
        }
    }
}
