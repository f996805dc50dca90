/*
 * On each SELECTED item event, passes the integer value of the owner's index box to
 * ChoiceItem.instance, unless the owner reports it is updating.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action.menu.ChoiceItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionIndexListener implements ItemListener {
     final ToolbarMenu owner;

    SelectionIndexListener(ToolbarMenu owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // This check keeps values set while the owner is updating from being pushed to
            // ChoiceItem.
            if(!ToolbarMenu.isUpdating(owner))
            {
                int newValue = ToolbarMenu.getIndexBox(owner).getIntValue();
                ChoiceItem.instance.setSelectedIndex(newValue);
            }
        }
        
    }
}
