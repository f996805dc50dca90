package com.lorrodor.shasta.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables the owner's delay spinner only while the toggle is selected.
 */
class EnableToggleListener implements ItemListener
{
    /// Holds the containing dialog panel. ///
    final GeneralPreferencesPanel owner;

    /**
     * Constructor receives the containing dialog panel.
     *
     * @param panel containing preferences panel
     */
    EnableToggleListener(GeneralPreferencesPanel panel) {
        owner = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        GeneralPreferencesPanel.getTimeoutSpinner(owner).setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        GeneralPreferencesPanel.getTimeoutSpinner(owner).invalidate();
    }
}
