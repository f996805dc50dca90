/*
 * Forwards every action event to ShortcutPanel.refreshDependent for the panel given at
 * construction, keeping no other state.
 */
package com.lorrodor.shasta.listing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {
    final ShortcutPanel owner;

    RefreshAction(ShortcutPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ShortcutPanel.refreshDependent(owner);
    }
}
