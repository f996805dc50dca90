package com.lorrodor.shasta.ui6;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the preview of an {@link ImageSettingsPanel} when an item of its
 * combo box is selected.
 */
class ComboItemListener implements ItemListener {

    final ImageSettingsPanel owner;

    ComboItemListener(ImageSettingsPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ImageSettingsPanel.refreshPreview(owner);
        }
    }
}
