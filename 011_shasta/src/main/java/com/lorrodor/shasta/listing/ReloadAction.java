/*
 * Forwards every action event to ShortcutPanel.startCaptureFor for the panel given at
 * construction, keeping no other state.
 */
package com.lorrodor.shasta.listing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAction implements ActionListener {
    final ShortcutPanel owner;

    ReloadAction(ShortcutPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ShortcutPanel.startCaptureFor(owner);
    }
}
