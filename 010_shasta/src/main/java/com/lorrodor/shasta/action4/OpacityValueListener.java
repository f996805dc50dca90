package com.lorrodor.shasta.action4;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the percentage of the opacity spinner of {@link OpacityAction} to the
 * selected shape (as 006 actions3.OpacityChangeHandler for its copy of the action).
 */
class OpacityValueListener implements ChangeListener {

    final OpacityAction owner;

    OpacityValueListener(OpacityAction owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        Float value = ((Number) spinner.getValue()).floatValue() / 100;
        OpacityAction.applyValue(owner, spinner, value);
    }
}
