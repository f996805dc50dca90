package com.lorrodor.shasta.main;

import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;

/**
 * This class represents the settings change listener.
 */

class SettingsChangeListener implements SettingsListener {
    final ViewletBuilderFrame frame;
    SettingsChangeListener(ViewletBuilderFrame frame) {
        this.frame = frame;
    }



    /**
     * Event handler.
     *
     * @param e The event.
     */
    public void onChanged(SettingsEvent e) {
        if (e.getKind() == 0) {
            frame.applySettings();
        }
    }
}
