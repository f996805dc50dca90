/*
 * Reacts to an ancestor-added event by calling ItemListPanel.refreshNavigation for the panel given
 * at construction.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.AncestorEvent;

import com.lorrodor.shasta.ui2.TitleCellRenderer;

class AncestorAddedHandler extends TitleCellRenderer {

    final ItemListPanel owner;

    AncestorAddedHandler(ItemListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        ItemListPanel.refreshNavigation(this.owner);
    }
}
