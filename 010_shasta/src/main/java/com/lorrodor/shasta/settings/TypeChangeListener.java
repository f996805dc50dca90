package com.lorrodor.shasta.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the card of the window type chosen in a {@link NewWindowPanel} (as the
 * left-out 006 copy's settings.ToggleListener: on selection only).
 */
class TypeChangeListener implements ItemListener {

    final NewWindowPanel panel;

    TypeChangeListener(NewWindowPanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            NewWindowPanel.refreshCards(panel);
        }
    }
}
