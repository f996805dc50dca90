/*
 * Forwards every action event to its SettingsPanel's refresh method; the event object itself is
 * never read.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final SettingsPanel owner;

    RefreshActionListener(SettingsPanel settingsPanel) {
        super();
        this.owner = settingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.refresh();
    }
}
