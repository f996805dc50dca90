/*
 * Pushes the dialog's current color onto the dialog's saved-colors bar with shiftColorsForward
 * each time an action event fires.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {

    final ColorChooserDialog dialog;

    ActionHandler(ColorChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ColorChooserDialog.getSavedColorsBar(this.dialog).shiftColorsForward(this.dialog.getColor());
    }
}
