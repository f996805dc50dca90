package com.lorrodor.shasta.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Edits the selected item of {@link ItemListPanel} on a double click (as 006 view.DoubleClickListener).
 */
class ItemListMouseListener extends MouseAdapter {

    final ItemListPanel owner;

    ItemListMouseListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            owner.editSelected();
        }
    }
}
