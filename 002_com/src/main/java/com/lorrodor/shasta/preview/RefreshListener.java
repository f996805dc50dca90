package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for a redraw event
 */
class RefreshListener implements ActionListener {

    final PrintOptionsDialog dialog;

    RefreshListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.refreshPreview();
    }
}
