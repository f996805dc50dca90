package com.lorrodor.shasta.action4;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the value of the stroke width spinner of {@link IntSettingAction} to the
 * selected shape (as OpacityValueListener does for the opacity spinner).
 */
class SpinnerValueHandler implements ChangeListener {

    final IntSettingAction owner;

    SpinnerValueHandler(IntSettingAction owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        owner.applyValue(spinner, spinner.getValue());
    }
}
