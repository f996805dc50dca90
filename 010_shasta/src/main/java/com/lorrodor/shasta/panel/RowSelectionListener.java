package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the buttons of {@link ProfileListPanel} when its table selection
 * changes (as 002 panel.SelectionHandler for its item list panel).
 */
class RowSelectionListener implements ListSelectionListener {

    final ProfileListPanel owner;

    RowSelectionListener(ProfileListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtons();
    }
}
