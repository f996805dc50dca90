package com.lorrodor.shasta.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing the default entry of the resolution combo switches between the
 * short and the full list (as 002 panel.SelectionListener of ResolutionComboPanel).
 */
class ComboItemListener implements ItemListener {
    final ResolutionChooser owner;

    ComboItemListener(ResolutionChooser owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() == ResolutionChooser.getDefaultResolution()) {
            ResolutionChooser.setShowAllResolutions(owner, !ResolutionChooser.isShowAllResolutions(owner));
            ResolutionChooser.refreshResolutions(owner);
        }
    }
}
