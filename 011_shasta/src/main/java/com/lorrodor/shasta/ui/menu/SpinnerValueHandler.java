package com.lorrodor.shasta.ui.menu;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the value of the stroke width spinner of {@link ViewSettingsPanel} to the
 * selected shape (as 010 action4.SpinnerValueHandler of IntSettingAction).
 */
class SpinnerValueHandler implements ChangeListener {

    final ViewSettingsPanel owner;

    SpinnerValueHandler(ViewSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        owner.applyValue(spinner, spinner.getValue());
    }
}
