/*
 * Pushes the font family chosen in the control bar's combo into the FontField input attribute,
 * which forwards it to Flags2.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {
    final ControlBarPanel owner;

    ComboItemListener(ControlBarPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        // Deselect events and events while the owner is updating are skipped.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        if (ControlBarPanel.isUpdating(owner))
            return;
        String s = ControlBarPanel.getFirstControl(owner).getSelectedFamily();
        FontField control = (FontField)Flags2.getInputAttribute(owner.owner);
        control.setValue(s);
    }
}
