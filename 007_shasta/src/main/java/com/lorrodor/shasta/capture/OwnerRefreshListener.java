/*
 * Action listener that, on any action, runs the completion-key editing step of its
 * TypingSettingsPanel through the static callEditCompletionKeys hook, ignoring the event details.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerRefreshListener implements ActionListener {
    final TypingSettingsPanel owner;

    OwnerRefreshListener(TypingSettingsPanel owner) {
        this.owner = owner;         
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        TypingSettingsPanel.callEditCompletionKeys(owner);
    }
}
