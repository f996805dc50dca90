/*
 * Keeps the owner panel's timeout spinner enabled only while the watched item is selected,
 * updating it on every item state change.
 */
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
        // Any state other than SELECTED disables the spinner; invalidate then marks it for
        // relayout.
        GeneralPreferencesPanel.getTimeoutSpinner(owner).setEnabled(ie.getStateChange() == ItemEvent.SELECTED);
        GeneralPreferencesPanel.getTimeoutSpinner(owner).invalidate();
    }
}
