package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener that moves to the first page
 */
class ResetSelectionListener implements ActionListener {

    final PrintOptionsDialog dialog;

    ResetSelectionListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.setPageIndex(this.dialog, 0);
        this.dialog.refreshPreview();
    }
}
