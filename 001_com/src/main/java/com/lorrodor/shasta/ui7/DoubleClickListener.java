/*
 * Mouse listener that asks its owning ItemListPanel to edit an item whenever a click event reports
 * two or more clicks.
 */
package com.lorrodor.shasta.ui7;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

    final ItemListPanel owner;

    DoubleClickListener(ItemListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            owner.editItem();
        }
    }
}
