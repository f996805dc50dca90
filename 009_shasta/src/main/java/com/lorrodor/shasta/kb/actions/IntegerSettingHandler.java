package com.lorrodor.shasta.kb.actions;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the value shown in the line-style spinner of an IntegerSettingMenu to the
 * current shape (as the opacity spinner handlers 001 menu.SpinnerChangeListener /
 * 006 actions3.OpacityChangeHandler do for their actions).
 */
class IntegerSettingHandler implements ChangeListener {

    final IntegerSettingMenu owner;

    IntegerSettingHandler(IntegerSettingMenu owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        JSpinner spinner = (JSpinner) event.getSource();
        owner.setValue(spinner, Integer.valueOf(((Number) spinner.getValue()).intValue()));
    }
}
