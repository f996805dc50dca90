/*
 * Reacts to selection changes by asking ItemPropertiesDialog to show, in the owner dialog, the
 * editor for the newly selected ProfileItem; deselection events do nothing.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ProfileItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PanelFactory implements ItemListener {

    PanelFactory(ItemPropertiesDialog itemPropertiesDialog) {
        owner = itemPropertiesDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            ItemPropertiesDialog.showEditorFor(owner, (ProfileItem)e.getItem());
        }
    }

    

    final ItemPropertiesDialog owner;

}
