/*
 * Whenever fired, disables both the range-from and range-to fields of the print options dialog it
 * was built for, whatever the event.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableButtonsListener implements ActionListener {
    final PrintOptionsDialog owner;

    DisableButtonsListener(final PrintOptionsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent ev) {
        PrintOptionsDialog.getRangeFromField(owner).setEnabled(false);
        PrintOptionsDialog.getRangeToField(owner).setEnabled(false);
    }
}
