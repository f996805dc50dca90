/*
 * On focus loss, runs SettingsPanel.clampRangeOf for the host panel; focus gained keeps
 * FocusAdapter's empty default.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CardFocusLostAdapter extends FocusAdapter {
    final SettingsPanel host;
    
    CardFocusLostAdapter(SettingsPanel host) {
        this.host = host;
    }

    @Override
    public void focusLost(FocusEvent e) {
        SettingsPanel.clampRangeOf(host);
    }
}
