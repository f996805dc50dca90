/*
 * Switches a CardSwitchPanel's card layout to the card named after the combo box's newly selected
 * CardItem. Only SELECTED events act, so the DESELECTED event fired for the previous item is
 * ignored.
 */
package com.lorrodor.shasta.listing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PageSwitchListener implements ItemListener {

    final CardSwitchPanel combo;

    PageSwitchListener(CardSwitchPanel combo) {
        this.combo = combo;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            CardItem selected = (CardItem) CardSwitchPanel.getCombo(combo).getSelectedItem();
            if (selected != null) {
                CardSwitchPanel.getCardLayout(combo).show(
                        CardSwitchPanel.getCardPanel(combo),
                        selected.getName());
            }
        }
    }
}
