/*
 * On each change event, caps the optional spinner at the minimum spinner's current value and pulls
 * the optional value down if it is now above that cap.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener for changes in a spinner. */
class SpinnerSyncListener implements ChangeListener {
    
    final LimitsDialog sync;

    SpinnerSyncListener(LimitsDialog sync) {
        this.sync = sync;
    }
    
    public void stateChanged(ChangeEvent e) {
        SpinnerNumberModel model = (SpinnerNumberModel)LimitsDialog.getOptionalSpinner(sync).getModel();
        model.setMaximum((Integer)LimitsDialog.getMinSpinner(sync).getValue());
        // setMaximum does no bounds check, so this clamp is needed; for example, an optional value
        // of 70 with a minimum of 50 becomes 50.
        if (((Integer)LimitsDialog.getOptionalSpinner(sync).getValue()).intValue() > ((Integer)LimitsDialog.getMinSpinner(sync).getValue()).intValue()) {
            LimitsDialog.getOptionalSpinner(sync).setValue(LimitsDialog.getMinSpinner(sync).getValue());
        }
    }
}
