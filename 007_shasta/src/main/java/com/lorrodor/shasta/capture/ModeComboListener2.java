/*
 * Reacts to the mode combo of a CaptureSettingsDialog: it reads the selected item as a
 * QCaptureSettings.Mode and passes it to the dialog's static applyMode.
 */
package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeComboListener2 implements ActionListener
{
    final CaptureSettingsDialog owner;
    
    ModeComboListener2(final CaptureSettingsDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final QCaptureSettings.Mode mode = (QCaptureSettings.Mode)CaptureSettingsDialog.getModeCombo(this.owner).getSelectedItem();
        CaptureSettingsDialog.applyMode(this.owner, mode);
    }
}
