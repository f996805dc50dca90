package com.lorrodor.shasta.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Edits the row of {@link ProfileListPanel} that is double-clicked (as 002
 * panel.DoubleClickListener for its item list panel).
 */
class RowClickHandler extends MouseAdapter {

    final ProfileListPanel owner;

    RowClickHandler(ProfileListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            ProfileListPanel.openEditor(owner);
        }
    }
}
