/*
 * Opens the owning ItemListPanel's editor on a double-click.
 */
package com.lorrodor.shasta.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final ItemListPanel owner;

    DoubleClickListener(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click count above 1 covers double-clicks and faster multi-clicks; single clicks do
        // nothing.
        if (e.getClickCount() > 1) {
            ItemListPanel.openEditor(this.owner);
        }

    }
}
