package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls the owner dialog's action when the mouse is double-clicked.
 */
final class DoubleClickHandler extends MouseAdapter {
    final ChoiceDialog owner;

    DoubleClickHandler(ChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            owner.accept();
        }
    }
}
