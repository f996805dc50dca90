/*
 * Action listener for a CachePreferencesPanel that, on each action, passes updateControlsEnabled
 * true if the cache or auto check box is selected, the same computation as ChangeEnabledListener.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncStateListener implements ActionListener {

    final CachePreferencesPanel outer;

    SyncStateListener(CachePreferencesPanel outer1) {
        super();
        outer = outer1;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        CachePreferencesPanel.updateControlsEnabled(outer, CachePreferencesPanel.getCacheCheckBox(outer).isSelected()
                || CachePreferencesPanel.getAutoCheckBox(outer).isSelected());
    }

}
