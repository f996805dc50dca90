/*
 * Listens to a selectable list and, whenever an entry becomes selected, hands that ProfileItem to
 * ItemPropertiesDialog.showItem for the owning dialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ProfileItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemSelectListener implements ItemListener {
    final ItemPropertiesDialog dialog;

    ItemSelectListener(ItemPropertiesDialog owner) {
        this.dialog = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // 1 is ItemEvent.SELECTED, so deselection events are ignored. The cast assumes every item
        // is a ProfileItem.
        if (event.getStateChange() == 1) {
            ItemPropertiesDialog.showItem(this.dialog, (ProfileItem)event.getItem());
        }

    }
}
