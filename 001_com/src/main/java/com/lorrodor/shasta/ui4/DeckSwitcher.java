package com.lorrodor.shasta.ui4;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DeckSwitcher implements ItemListener {
    final CardPanel owner;
    private static final String fallbackCard = "".intern();
    DeckSwitcher(CardPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (CardPanel.getCardLayout(owner) == null) {
            return;
        }
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String item = (String) e.getItem();
            if (item.equals(CardPanel.getPrimaryCard())) {
                CardPanel.getCardLayout(owner).show(CardPanel.getCardContainer(owner), CardPanel.getPrimaryCard());
                if (RichTextDialog.flags == 0) {
                    return;
                }
            }
            CardPanel.getCardLayout(owner).show(CardPanel.getCardContainer(owner), fallbackCard);
        }
    }
}
