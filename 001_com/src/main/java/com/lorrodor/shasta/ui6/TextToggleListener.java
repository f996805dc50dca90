package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Enables the custom file field with its check box (clearing it when unchecked); as 007 settings2.CheckboxToggleListener.
class TextToggleListener implements ActionListener {
    final SoundSettingsPanel owner;

    TextToggleListener(SoundSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (!SoundSettingsPanel.getCustomBox(owner).isSelected()) {
            SoundSettingsPanel.getCustomField(owner).setText("");
        }
        SoundSettingsPanel.getCustomField(owner).setEnabled(SoundSettingsPanel.getCustomBox(owner).isSelected());
    }
}
