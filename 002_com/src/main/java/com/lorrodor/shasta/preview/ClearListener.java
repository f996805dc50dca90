package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener that increments the page index and refreshes the preview
 */
class ClearListener implements ActionListener {

    final PrintOptionsDialog dialog;

    ClearListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.incrementPageIndex(this.dialog);
        this.dialog.refreshPreview();
    }
}
