package com.lorrodor.shasta.listing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Edits the selected record of a {@link RecordTablePanel} on a double click.
 */
class TableMouseListener extends MouseAdapter {

    final RecordTablePanel owner;

    TableMouseListener(RecordTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() > 1) {
            RecordTablePanel.triggerEdit(owner);
        }
    }
}
