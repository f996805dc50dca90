package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This object forwards change events to the ItemPropertiesDialog class.
 * 
 */
class StateChangeForwarder2 implements
        ChangeListener {

    final ItemPropertiesDialog owner;

    StateChangeForwarder2(ItemPropertiesDialog owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        owner.onSpinnerChanged(event);
    }
}
