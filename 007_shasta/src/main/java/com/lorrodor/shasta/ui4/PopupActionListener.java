/*
 * Shows the card whose name is the selected combo item's key in the owning panel's card layout,
 * and does nothing when no item is selected.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PopupActionListener implements ActionListener {
    final ModeSelectorPanel owner;

    PopupActionListener(ModeSelectorPanel target) {
        this.owner = target;
    }

    public void actionPerformed(ActionEvent event) {
        ComboItem item = (ComboItem)ModeSelectorPanel.getModeCombo(owner).getSelectedItem();
        if (item != null) {
            ModeSelectorPanel.getCardLayout(owner).show(ModeSelectorPanel.getCardPanel(owner), item.getKey());
        }
    }
}
