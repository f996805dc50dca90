package com.lorrodor.shasta.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A second listener for disabling the page range options
 */
class DisableAltOptionsListener implements ActionListener {
    
    final PrintOptionsDialog dialog;

    DisableAltOptionsListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Invoked when an action occurs
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        PrintOptionsDialog.getEndPageSpinner(this.dialog).setEnabled(false);
        PrintOptionsDialog.getStartPageSpinner(this.dialog).setEnabled(false);
    }
}
