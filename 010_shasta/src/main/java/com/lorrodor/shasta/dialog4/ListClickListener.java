package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Accepts the item chooser when an entry of its list is double-clicked
 * (as 011 database.TypeListMouseListener of DbTypeDialog).
 */
final class ListClickListener extends MouseAdapter {
    final ItemChooserDialog owner;

    ListClickListener(ItemChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            owner.accept();
        }
    }
}
