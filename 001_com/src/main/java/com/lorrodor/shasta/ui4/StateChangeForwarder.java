/*
 * Change listener that passes every change event, unchanged, to onSpinnerChanged of the given item
 * properties dialog.
 */
package com.lorrodor.shasta.ui4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeForwarder implements ChangeListener
{
    final ItemPropertiesDialog dialog;
    
    StateChangeForwarder(final ItemPropertiesDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override()
    public void stateChanged(final ChangeEvent evt) {
        dialog.onSpinnerChanged(evt);
    }
}
