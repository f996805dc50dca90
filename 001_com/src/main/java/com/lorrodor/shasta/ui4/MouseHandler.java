package com.lorrodor.shasta.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of an {@link UpdateTarget} table: a double click edits the
 * selected row, once the click has been handled.
 */
class MouseHandler extends MouseAdapter {
    final UpdateTarget owner;

    MouseHandler(UpdateTarget owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            UpdateTarget.runRefresh(owner);
        }
    }
}
