/*
 * Passes a newly selected Locale to LocalizedFieldsPanel.applyLocale for its owner. It ignores
 * deselection events and any event that arrives while the owner's initializing flag is set.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

class LocaleChangeListener implements ItemListener {
    final LocalizedFieldsPanel owner;

    LocaleChangeListener(LocalizedFieldsPanel panel) {
        owner = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (!owner.initializing && e.getStateChange() == ItemEvent.SELECTED) {
            Locale editLocale = (Locale) e.getItem();
            LocalizedFieldsPanel.applyLocale(owner, editLocale);
        }
    }
}
