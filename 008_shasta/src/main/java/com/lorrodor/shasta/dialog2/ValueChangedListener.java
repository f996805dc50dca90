/*
 * Calls SettingsPanel.updateState on every list selection change, including intermediate events
 * fired while the selection is still adjusting, since getValueIsAdjusting is not checked.
 */
package com.lorrodor.shasta.dialog2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ValueChangedListener implements ListSelectionListener {
    final SettingsPanel owner;

    ValueChangedListener(SettingsPanel settingsPanel) {
        super();
        this.owner = settingsPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        this.owner.updateState();
    }
}
