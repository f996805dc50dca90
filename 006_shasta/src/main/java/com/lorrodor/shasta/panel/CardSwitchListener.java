/*
 * Shows the card in a GaugeBar's card panel whose key matches the view mode picked in its combo
 * box, reaching the combo, layout and panel through GaugeBar's static accessors.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui5.ViewMode;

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
        // 1 is ItemEvent.SELECTED, so deselection events are ignored.
        if (event.getStateChange() != 1)
            return;

        ViewMode mode = (ViewMode) GaugeBar.getModeCombo(owner).getSelectedItem();

        if (mode == null) {
            return;
        }

        CardLayout cardLayout = GaugeBar.getCardLayout(owner);
        JPanel cardPanel = GaugeBar.getCardPanel(owner);
        cardLayout.show(cardPanel, mode.getKey());
    }
}
