/*
 * Keeps a card panel in step with item selection: a selected BaseNode shows the card named by its
 * type id and tells that card the node was added, while a deselected node's card is told it was
 * removed.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.export.BaseNode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardItemListener implements ItemListener {

    final SourceSelectionPanel host;

    CardItemListener(SourceSelectionPanel panel) {
        host = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            BaseNode node = (BaseNode) event.getItem();

            SourceSelectionPanel.getCardLayout(host).show(SourceSelectionPanel.getCardPanel(host), node.getTypeId());

            // The component found under the node's type id is cast to EntryListener, so every card
            // reached here must implement it or the cast throws.
            EntryListener listener = (EntryListener) SourceSelectionPanel.getCardLayout(host).getComponentByName(node.getTypeId());
            listener.onEntryAdded(node);
        }
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            BaseNode node = (BaseNode) event.getItem();

            EntryListener listener = (EntryListener) SourceSelectionPanel.getCardLayout(host).getComponentByName(node.getTypeId());
            listener.onEntryRemoved(node);
        }
    }
}
