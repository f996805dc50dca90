/*
 * Listener that disables the owning UpdateDialog's button, fetched through UpdateDialog.getButton,
 * on any action event it receives.
 */
package com.lorrodor.shasta.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableAction implements ActionListener {

    final UpdateDialog owner;

    DisableAction(UpdateDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        UpdateDialog.getButton(owner).setEnabled(false);
    }
}
