package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Adapter to set focus on the path field when the dialog is opened. */
class FocusOnShowListener3 extends ComponentAdapter {
    final ImportDialog dialog;

    FocusOnShowListener3(ImportDialog dialog) {
        this.dialog = dialog;
    }

    /** Actual handler of opening the dialog. */
    @Override
    public void componentShown(ComponentEvent e) {
        ImportDialog.getPathField(dialog).requestFocus();
    }
}
