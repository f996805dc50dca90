/*
 * Preference listener that asks the main host to update its view for events of kind 0 and ignores
 * every other kind.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;

/**
 * Listens for preference changes and updates the main host view.
 */
final class PreferenceChangeListener implements PreferenceListener {
    final MainHost mainHost;

    PreferenceChangeListener(MainHost mainHost) {
        this.mainHost = mainHost;
    }

    @Override
    public void onChange(PreferenceEvent e) {
        int kind = e.getKind();
        if (kind == 0) {
            mainHost.updateView();
        }
    }
}
