/*
 * On each action, copies the owner's active state onto the ColorPickerPopup's popup via setActive.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {
    final ColorPickerPopup owner;

    ModeActionListener(ColorPickerPopup owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ColorPickerPopup.getPopup(owner).setActive(owner.isActive());
    }
}
