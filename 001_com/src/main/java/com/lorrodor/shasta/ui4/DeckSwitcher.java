/*
 * Switches the owner's card panel when an item becomes selected. Selecting the default option
 * shows the default card, and any other selection shows the fallback card. Deselection events do
 * nothing, and so does every event while the owner has no card switcher.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeckSwitcher implements ItemListener {
    final SettingsPanel owner;
    private static final String fallbackCard = "".intern();
    DeckSwitcher(SettingsPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (SettingsPanel.getCardSwitcher(owner) == null) {
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String item = (String) e.getItem();
            if (item.equals(SettingsPanel.getOptionDefault())) {
                SettingsPanel.getCardSwitcher(owner).show(SettingsPanel.getCardPanel(owner), SettingsPanel.getOptionDefault());
                // When the shared flags are nonzero, the method does not return here, so the
                // fallback card replaces the default card right after it is shown.
                if (RichTextDialog.flags == 0) {
                    return;
                }
            }
            SettingsPanel.getCardSwitcher(owner).show(SettingsPanel.getCardPanel(owner), fallbackCard);
        }
    }
}
