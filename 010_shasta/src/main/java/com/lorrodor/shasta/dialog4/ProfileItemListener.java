package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.view.ProfileItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the card of the profile entry chosen in an ItemSelectionDialog's combo.
 */
class ProfileItemListener implements ItemListener {
    final ItemSelectionDialog owner;

    ProfileItemListener(ItemSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            ItemSelectionDialog.showItemFor(owner, (ProfileItem) event.getItem());
        }
    }
}
