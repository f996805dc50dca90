/*
 * Action listener that sets its DbSettingsPanel's user-enabled state to whether that panel's first
 * check box is selected, using the panel's static accessors.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionToggleListener implements ActionListener {

    final DbSettingsPanel owner;

    OptionToggleListener(DbSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        DbSettingsPanel.setUserEnabled( owner, DbSettingsPanel.getFirstCheckBox( owner ).isSelected() );
    }
}
