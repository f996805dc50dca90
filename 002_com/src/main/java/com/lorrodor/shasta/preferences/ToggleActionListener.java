package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ToggleActionListener enables or disables the interval setting when its
 * checkbox is toggled.
 */
class ToggleActionListener implements ActionListener {

    final BackupPrefsPanel owner;

    ToggleActionListener(BackupPrefsPanel owner) {
        this.owner = owner;
    }

    /**
     * Sets state of interval spinner based upon selection state of associated
     * checkbox.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        BackupPrefsPanel.setIntervalEnabledFor(owner, BackupPrefsPanel.getIntervalCheck(owner).isSelected());
    }

}
