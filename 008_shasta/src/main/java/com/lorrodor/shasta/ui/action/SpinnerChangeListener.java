/*
 * Forwards each spinner change to its owning ItemCountMenuAction, passing the spinner and its
 * current value.
 */
package com.lorrodor.shasta.ui.action;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener
{
    final ItemCountMenuAction owner;

    SpinnerChangeListener(ItemCountMenuAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event)
    {
        // The cast assumes the listener is only registered on JSpinner sources.
        JSpinner spinner = (JSpinner) event.getSource();
        Object value = spinner.getValue();

        // Tell the owner that the value has changed.
        
        owner.onCountChanged(spinner, value);
    }
}
