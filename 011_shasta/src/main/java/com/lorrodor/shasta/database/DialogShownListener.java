package com.lorrodor.shasta.database;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the name field of the print options dialog the focus when the dialog
 * shows (as FocusOnShowListener does for SimplePageRangeDialog).
 */
class DialogShownListener extends ComponentAdapter {

    final PrintOptionsDialog dialog;

    DialogShownListener(PrintOptionsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        PrintOptionsDialog.getNameField(this.dialog).requestFocus();
    }
}
