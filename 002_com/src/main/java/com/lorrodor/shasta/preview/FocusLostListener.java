/*
 * Redraws the dialog's preview whenever the component it is attached to loses focus, so an edited
 * value shows without pressing a button.
 */
package com.lorrodor.shasta.preview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * The listener for a losing focus event
 */
class FocusLostListener extends FocusAdapter {

    final PrintOptionsDialog dialog;

    FocusLostListener(PrintOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusLost(FocusEvent e) {
        this.dialog.refreshPreview();
    }
}
