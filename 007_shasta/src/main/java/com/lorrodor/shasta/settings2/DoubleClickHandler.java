/*
 * Listens for mouse clicks and hands the stored AppFlags owner to AppFlags.editItemOf on
 * multi-clicks.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards double-clicks to the owner. */
class DoubleClickHandler extends MouseAdapter {
    final AppFlags owner;
    DoubleClickHandler(AppFlags owner) { this.owner = owner; }
    @Override public void mouseClicked(MouseEvent e) {
        // Any count above one qualifies, so triple clicks also trigger editing.
        if (e.getClickCount() > 1) {
            AppFlags.editItemOf(owner);
        }
    }
}
