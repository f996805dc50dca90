package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener that decrements the page index and refreshes the preview
 */
class ApplyListener implements ActionListener {
    
    final PrintOptionsDialog dialog;

    ApplyListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.decrementPageIndex(this.dialog);
        this.dialog.refreshPreview();
    }
}
