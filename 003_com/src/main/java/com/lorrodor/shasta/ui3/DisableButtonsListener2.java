/*
 * Disables the owning PageRangeDialog's range start and end fields on any action, reaching both
 * through the dialog's static accessor methods.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableButtonsListener2 implements ActionListener {
    final PageRangeDialog owner;

    DisableButtonsListener2(PageRangeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        PageRangeDialog.getRangeEndField(this.owner).setEnabled(false);
        PageRangeDialog.getRangeStartField(this.owner).setEnabled(false);
    }
}
