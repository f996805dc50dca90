package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the enabled states of the event controls.
 */
class RefreshListener implements ActionListener {
    /** Owner panel. */
    final OptionalFieldPanel owner;
    
    RefreshListener(OptionalFieldPanel panel) {
        owner = panel;
    }
    
    /** Refreshes enabled states. */
    public void actionPerformed(ActionEvent e) {
        OptionalFieldPanel.refreshEnabledStates(owner);
    }

}
