/*
 * Switches the owner's card panel to match the item chosen in its choice box. The selection is
 * mapped to a Constraint through owner.itemMap. The card registered under that constraint's type
 * name is passed to owner.applyToItem, and only then is that card shown.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.OffsetSettingsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CardSwitchActionListener implements ActionListener {
    final PageSetupDialog owner;

    CardSwitchActionListener(PageSetupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Constraint constraint = this.owner.itemMap.get(this.owner.choiceBox.getSelectedItem());
        // A selection with no entry in itemMap leaves the card panel as it was.
        if (constraint != null) {
            OffsetSettingsPanel settingsPanel = (OffsetSettingsPanel) this.owner.cardLayout.getComponentByName(constraint.getTypeName());
            this.owner.applyToItem(settingsPanel);
            this.owner.cardLayout.show(this.owner.cardPanel, constraint.getTypeName());
        }

    }
}
