/*
 * Keeps the dialog's extension field in step with its checkbox: an unchecked box clears the field,
 * and the field is then enabled exactly when the box is selected.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextFieldToggleListener implements ActionListener {

    final ProjectPathDialog owner;

    TextFieldToggleListener(ProjectPathDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!ProjectPathDialog.getExtensionCheckBox(owner).isSelected()) {
            ProjectPathDialog.getExtensionField(owner).setText("");
        }
        ProjectPathDialog.getExtensionField(owner).setEnabled(ProjectPathDialog.getExtensionCheckBox(owner).isSelected());
    }
}
