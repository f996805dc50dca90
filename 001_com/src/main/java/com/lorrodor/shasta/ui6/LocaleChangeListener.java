package com.lorrodor.shasta.ui6;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

/**
 * Applies the locale chosen in the locale combo box of a {@link UserInfoPanel}.
 */
class LocaleChangeListener implements ItemListener {

    final UserInfoPanel owner;

    LocaleChangeListener(UserInfoPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        // ignore selections made while the panel is still initializing
        if (!owner.initializing && e.getStateChange() == ItemEvent.SELECTED) {
            UserInfoPanel.setLocale(owner, (Locale) e.getItem());
        }
    }
}
