/*
 * Keeps a FontsPage's custom path field enabled only while its use-custom-path box is checked.
 */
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
        // Unchecking clears the field before disabling it, while checking enables it again and
        // leaves its text as it is.
        if (!FontsPage.getUseCustomPathBox(owner).isSelected()) {
            FontsPage.getCustomPathField(owner).setText("");
        }
        FontsPage.getCustomPathField(owner).setEnabled(FontsPage.getUseCustomPathBox(owner).isSelected());
    }
}
