/*
 * Change listener that passes each ChangeEvent it receives straight to the owning
 * ShapeEditorDialog's onSpinnerChanged method.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeForwarder implements ChangeListener
{
    final ShapeEditorDialog owner;
    
    StateChangeForwarder(final ShapeEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        owner.onSpinnerChanged(e);
    }
    
}
