/*
 * Action listener for a CachePreferencesPanel that recomputes the panel's enabled state: it passes
 * true to updateControlsEnabled when the cache check box or the auto check box is selected, and
 * false when neither is.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeEnabledListener implements ActionListener {

    final CachePreferencesPanel outer;

    ChangeEnabledListener(CachePreferencesPanel outer1) {
        outer = outer1;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        CachePreferencesPanel.updateControlsEnabled(outer, CachePreferencesPanel.getCacheCheckBox(outer).isSelected() ||
                CachePreferencesPanel.getAutoCheckBox(outer).isSelected());
    }

}
