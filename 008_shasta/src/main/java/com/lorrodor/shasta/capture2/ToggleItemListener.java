package com.lorrodor.shasta.capture2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Flips the owner's toggle state when its toggle item gets selected.
 * 
 */
class ToggleItemListener
    implements ItemListener {
    /** The owner. */
    final ResolutionSelector owner;

    ToggleItemListener(ResolutionSelector owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if ((e.getStateChange() == ItemEvent.SELECTED) && (e.getItem() == ResolutionSelector.getToggleItem())) {
            ResolutionSelector.setToggled(owner, !ResolutionSelector.isToggled(owner));
            ResolutionSelector.refresh(owner);
        }
    }
}
