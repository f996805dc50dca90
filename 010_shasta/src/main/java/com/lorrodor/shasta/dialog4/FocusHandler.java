package com.lorrodor.shasta.dialog4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits the colour typed in the hex field when it loses focus
 * (as 001 ui4.FocusCommitListener).
 */
class FocusHandler extends FocusAdapter {
    final ColorChooserDialog dialog;

    FocusHandler(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusLost(FocusEvent event) {
        dialog.setColor(ColorChooserDialog.getHexField(dialog).getColor());
    }
}
