/*
 * On each SELECTED item event, passes the family chosen in the owner's text box to
 * FontMenuItem.instance, unless the owner reports it is updating.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.menu.FontMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionNameListener implements ItemListener {
    final ToolbarMenu owner;

    SelectionNameListener(ToolbarMenu owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // This check keeps names set while the owner is updating from being pushed to
            // FontMenuItem.
            if(!ToolbarMenu.isUpdating(owner))
            {
                String fontName = ToolbarMenu.getTextBox(owner).getSelectedFamily();
                FontMenuItem.instance.setFontName(fontName);
            }
        }
        
    }
}
