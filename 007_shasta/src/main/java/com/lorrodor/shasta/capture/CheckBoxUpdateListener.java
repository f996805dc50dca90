/*
 * Keeps the right-click capture option of an OptionsPanel dependent on its capture-on-click
 * option.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxUpdateListener implements ActionListener {
    final OptionsPanel owner;

    CheckBoxUpdateListener(OptionsPanel owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent ev) {
        // Clearing capture-on-click also clears capture-on-right-click before the refresh, so
        // refreshEnabled sees the final state.
        if (!OptionsPanel.getCaptureOnClickBox(owner).isSelected()) {
            OptionsPanel.getCaptureOnRightClickBox(owner).setSelected(false);
        }
        
        OptionsPanel.refreshEnabled(owner);
    }
}
