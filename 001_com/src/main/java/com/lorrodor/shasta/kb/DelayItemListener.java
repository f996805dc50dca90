package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.action.menu.ChoiceItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the size chosen in the toolbar's size box on the selected text,
 * unless the toolbar is reloading its boxes.
 */
class DelayItemListener implements ItemListener {

    final OptionsToolbarPanel panel;

    DelayItemListener(OptionsToolbarPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || OptionsToolbarPanel.isUpdating(panel)) {
            return;
        }
        int size = OptionsToolbarPanel.getDelaySpinner(panel).getIntValue();
        if (size > 0) {
            ChoiceItem.instance.setSelectedIndex(size);
        }
    }
}
