/*
 * Action listener that, on any action event, opens the capture dialog through a static call on its
 * owning capture mode panel.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener {

    final CaptureModePanel owner;

    ConfirmAction(CaptureModePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        CaptureModePanel.openCaptureDialog(owner);
    }
}
