/*
 * Applies the Locale chosen in an item selection through LocaleController.applyLocale. It drops
 * every event while the owner's initializing flag is set, and ignores deselection events.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

final class LocaleItemListener implements ItemListener {

    final LocaleController owner;

    LocaleItemListener(LocaleController owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (owner.initializing) {
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // The cast expects every item to be a Locale; any other item type throws
            // ClassCastException.
            Locale locale = (Locale) e.getItem();
            LocaleController.applyLocale(owner, locale);
        }

    }
}
