package com.lorrodor.shasta.panel;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSwitchListener implements ItemListener {
    final GaugeBar owner;

    CardSwitchListener(GaugeBar gaugeBar) {
        owner = gaugeBar;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != 1)
            return;

        Mode mode = (Mode) GaugeBar.getModeCombo(owner).getSelectedItem();

        if (mode == null) {
            return;
        }

        CardLayout cardLayout = GaugeBar.getCardLayout(owner);
        JPanel cardPanel = GaugeBar.getCardPanel(owner);
        cardLayout.show(cardPanel, mode.getCardName());
    }
}
