/*
 * Passes the stored AppFlags owner to AppFlags.editItemOf whenever a mouse click belongs to a
 * multi-click.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards double-clicks to the owner. */
class RowDoubleClickListener extends MouseAdapter {
    final AppFlags owner;
    RowDoubleClickListener(AppFlags owner) { this.owner = owner; }
    @Override public void mouseClicked(MouseEvent e) {
        // Single clicks are ignored; two or more clicks trigger editing.
        if (e.getClickCount() > 1) AppFlags.editItemOf(owner);
    }
}
