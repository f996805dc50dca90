package com.lorrodor.shasta.ui.action;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the percentage shown in the transparency spinner to the owner action's target as a
 * fraction (the reverse of SpinnerPropertyListener; as 006 actions3.OpacityChangeHandler does
 * for its OpacityAction).
 */
class SpinnerValueListener implements ChangeListener {

    final TransparencyMenuAction owner;

    SpinnerValueListener(TransparencyMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        Float value = ((Number) spinner.getValue()).floatValue() / 100;
        TransparencyMenuAction.applyValueTo(owner, spinner, value);
    }
}
