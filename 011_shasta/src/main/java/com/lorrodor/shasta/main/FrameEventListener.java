/*
 * Forwards settings-change events to the main frame and asks it to reapply its settings only when
 * the event kind is 0; other kinds are ignored.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;

class FrameEventListener implements SettingsListener {

    final MainFrame frame;

    FrameEventListener(MainFrame frame) {
        this.frame = frame;
    }

    public void onChanged(SettingsEvent evt) {
        int kind;

        kind = evt.getKind();
        if (kind == 0) {
            frame.applySettings();
        }
    }
}
