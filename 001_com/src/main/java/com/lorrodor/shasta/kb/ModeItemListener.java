package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.menu.FontMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the font family chosen in the toolbar's family box on the selected text,
 * unless the toolbar is reloading its boxes.
 */
class ModeItemListener implements ItemListener {

    final OptionsToolbarPanel panel;

    ModeItemListener(OptionsToolbarPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || OptionsToolbarPanel.isUpdating(panel)) {
            return;
        }
        String family = OptionsToolbarPanel.getModeToggle(panel).getSelectedFamily();
        if (family != null) {
            FontMenuItem.instance.setFontName(family);
        }
    }
}
