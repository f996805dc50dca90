/*
 * Keeps the custom-file text field in step with its checkbox: on each action the field is enabled
 * only while the box is checked, and cleared when unchecked.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxToggleListener implements ActionListener {
    final OptionalFieldPanel owner;

    CheckboxToggleListener(OptionalFieldPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (!OptionalFieldPanel.getCustomFileCheckBox(owner).isSelected()) {
            OptionalFieldPanel.getCustomFileField(owner).setText("");
        }
        OptionalFieldPanel.getCustomFileField(owner).setEnabled(OptionalFieldPanel.getCustomFileCheckBox(owner).isSelected());
    }
}
