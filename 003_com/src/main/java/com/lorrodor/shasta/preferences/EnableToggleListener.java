/*
 * Item listener that enables the owning general preferences panel's timeout spinner only while the
 * watched item is selected, and disables it otherwise.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

 final class EnableToggleListener implements ItemListener
{
    final GeneralPreferencesPanel owner;

    EnableToggleListener(GeneralPreferencesPanel p)
    {
        owner = p;
    }

    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        GeneralPreferencesPanel.getTimeoutSpinner(owner).setEnabled
            (evt.getStateChange() == ItemEvent.SELECTED);
        // Invalidating marks the spinner's layout as stale, so the next validation of its
        // container lays it out again in its new state.
        GeneralPreferencesPanel.getTimeoutSpinner(owner).invalidate();
    }
}
