package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} that forwards action events to the general
 * preferences panel's confirm-and-restart handler.
 */
class PanelButtonListener implements ActionListener {

    final GeneralPreferencesPanel panel;

    PanelButtonListener(final GeneralPreferencesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.confirmAndRestart();
    }
}
