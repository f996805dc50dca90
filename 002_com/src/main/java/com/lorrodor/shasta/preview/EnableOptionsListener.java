/*
 * Turns on both page range spinners of the dialog it was built with each time an action fires, so
 * start and end pages can be edited again; the preview is not refreshed.
 */
package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for enabling options
 */
class EnableOptionsListener implements ActionListener {

    final PrintOptionsDialog dialog;

    EnableOptionsListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.getEndPageSpinner(this.dialog).setEnabled(true);
        PrintOptionsDialog.getStartPageSpinner(this.dialog).setEnabled(true);
    }
}
