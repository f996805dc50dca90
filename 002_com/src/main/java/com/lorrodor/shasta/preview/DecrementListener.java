package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener that moves to the last page
 */
class DecrementListener implements ActionListener {

    final PrintOptionsDialog dialog;

    DecrementListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.setPageIndex(this.dialog, PrintOptionsDialog.getPageCount(this.dialog) - 1);
        this.dialog.refreshPreview();
    }
}
