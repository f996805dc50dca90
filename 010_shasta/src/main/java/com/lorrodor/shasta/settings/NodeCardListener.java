package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.diagram.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Shows the card (named by node id) of the element chosen in the element combo of an
 * ItemSelectorPanel or ItemSelectorPanel2 (as 006 settings.ComboListener /
 * 007 settings.CardSwitchListener2).
 */
class NodeCardListener implements ActionListener {
    final ItemSelectorPanel scriptPanel;
    final ItemSelectorPanel2 moviePanel;

    NodeCardListener(ItemSelectorPanel owner) {
        this.scriptPanel = owner;
        this.moviePanel = null;
    }

    NodeCardListener(ItemSelectorPanel2 owner) {
        this.scriptPanel = null;
        this.moviePanel = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Node node = (Node) ((JComboBox) event.getSource()).getSelectedItem();
        if (node == null) {
            return;
        }
        String card = String.valueOf(node.getId());
        if (scriptPanel != null) {
            ItemSelectorPanel.getCardSwitcher(scriptPanel).show(ItemSelectorPanel.getValuePanel(scriptPanel), card);
        } else {
            ItemSelectorPanel2.getCardSwitcher(moviePanel).show(ItemSelectorPanel2.getItemPanel(moviePanel), card);
        }
    }
}
