/*
 * Turns off both page range spinners of the dialog it was built with each time an action fires;
 * unlike the page navigation listeners, it does not refresh the preview.
 */
package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for disabling the page range options
 */
class DisableOptionsListener implements ActionListener {

    final PrintOptionsDialog dialog;

    DisableOptionsListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.getEndPageSpinner(this.dialog).setEnabled(false);
        PrintOptionsDialog.getStartPageSpinner(this.dialog).setEnabled(false);
    }
}
