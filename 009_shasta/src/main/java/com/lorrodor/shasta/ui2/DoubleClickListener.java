/*
 * Mouse listener that reacts to a double (or triple, and so on) click by calling
 * ItemListPanel.editFrom for its owning panel.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener
    extends MouseAdapter
{
    final ItemListPanel owner;

    DoubleClickListener(ItemListPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        if (event.getClickCount() > 1) {
            ItemListPanel.editFrom(owner);
        }
    }
}
