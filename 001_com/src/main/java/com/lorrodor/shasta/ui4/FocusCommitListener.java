package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This field listener commits the value in the field when focus is lost.
 */
class FocusCommitListener extends
        FocusAdapter {
    final ColorChooserDialog dialog;

    FocusCommitListener(ColorChooserDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void focusLost(FocusEvent e) {
        dialog.setColor(ColorChooserDialog.getColorField(dialog).getColor());
    }// end focusLost
}
