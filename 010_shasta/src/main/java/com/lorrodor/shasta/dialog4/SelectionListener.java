package com.lorrodor.shasta.dialog4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click in the grid list of a {@link SelectionDialog} accepts the clicked entry
 * (as ChooserDialogMouseListener of ChooserDialog).
 */
class SelectionListener extends MouseAdapter {
    final SelectionDialog dialog;

    SelectionListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() > 1) {
            dialog.accept();
        }
    }
}
