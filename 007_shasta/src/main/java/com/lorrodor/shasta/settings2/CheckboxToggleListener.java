package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxToggleListener implements ActionListener {
    final OptionalFieldPanel owner;

    CheckboxToggleListener(OptionalFieldPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (!OptionalFieldPanel.getEnableCheckBox(owner).isSelected()) {
            OptionalFieldPanel.getValueField(owner).setText("");
        }
        OptionalFieldPanel.getValueField(owner).setEnabled(OptionalFieldPanel.getEnableCheckBox(owner).isSelected());
    }
}
