package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeForwarder implements ChangeListener
{
    final Flags owner;
    
    StateChangeForwarder(final Flags owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        owner.handleStateChange(e);
    }
    
}
