package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Refreshes the enabled states of the event controls; as 007 settings2.RefreshListener.
class StateListener implements ActionListener {
    final SoundSettingsPanel owner;

    StateListener(SoundSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        SoundSettingsPanel.refreshEnabledStates(owner);
    }
}
