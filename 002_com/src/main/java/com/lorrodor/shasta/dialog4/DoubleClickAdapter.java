package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Edits the owner's selected item on a double click.
//
class DoubleClickAdapter extends MouseAdapter
{
    final ItemListPanel owner;

    DoubleClickAdapter(ItemListPanel owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() > 1) owner.editSelected();
    }
}
