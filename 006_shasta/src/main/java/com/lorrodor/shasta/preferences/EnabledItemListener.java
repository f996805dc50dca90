package com.lorrodor.shasta.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnabledItemListener implements ItemListener {

    final GeneralPreferencesPanel owner;

    EnabledItemListener(GeneralPreferencesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        GeneralPreferencesPanel.getSpinner(owner).setEnabled(ie.getStateChange() == ItemEvent.SELECTED);
        GeneralPreferencesPanel.getSpinner(owner).invalidate();
    }
}
