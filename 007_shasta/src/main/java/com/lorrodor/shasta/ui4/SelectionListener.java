package com.lorrodor.shasta.ui4;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The SelectionListener class updates the owner's buttons whenever the list selection changes.
 */
class SelectionListener implements ListSelectionListener {

    final ImageListPanel owner;

    SelectionListener(ImageListPanel panel) {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        owner.updateButtons();
    }

}
