/*
 * Calls AppFlags.editItemOf with its stored owner whenever a mouse click is part of a multi-click.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards double-clicks to the owner. */
class DoubleClickOpener extends MouseAdapter {
    final AppFlags owner;
    DoubleClickOpener(AppFlags owner) { this.owner = owner; }
    @Override public void mouseClicked(MouseEvent e) {
        // A click count of two or more passes, including triple clicks.
        if (e.getClickCount() > 1) AppFlags.editItemOf(owner);
    }
}
