/*
 * Recomputes the panel's input state on each action event: inputs are enabled while the enable
 * checkbox or the use checkbox is selected.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxSyncListener implements ActionListener {
    final CachePreferencesPanel panel;

    CheckboxSyncListener(CachePreferencesPanel cachePreferencesPanel) {
        this.panel = cachePreferencesPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Reads both boxes fresh on every event, so the result depends only on current state, not
        // click order.
        CachePreferencesPanel.setInputsEnabled(this.panel, CachePreferencesPanel.getEnableCheckBox(this.panel).isSelected() || CachePreferencesPanel.getUseCheckBox(this.panel).isSelected());
    }
}
