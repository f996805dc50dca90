package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFieldListener implements ActionListener {

    final FontsPage owner;

    ToggleFieldListener(FontsPage owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!FontsPage.getCheckBox(owner).isSelected()) {
            FontsPage.getTextField(owner).setText("");
        }
        FontsPage.getTextField(owner).setEnabled(FontsPage.getCheckBox(owner).isSelected());
    }
}
