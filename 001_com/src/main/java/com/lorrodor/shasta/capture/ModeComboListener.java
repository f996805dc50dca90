/*
 * Forwards each action on the owner's mode combo box to applyTabMode, passing the selected item
 * cast to QCaptureSettings.Mode, so a non-null item of any other type throws ClassCastException.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeComboListener implements ActionListener {
    
    final CaptureControlDialog owner;

    ModeComboListener(final CaptureControlDialog owner) {
        
        super();
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        
        final QCaptureSettings.Mode mode = (QCaptureSettings.Mode)CaptureControlDialog.getModeCombo(owner).getSelectedItem();
        CaptureControlDialog.applyTabMode(owner, mode);
    }
}
