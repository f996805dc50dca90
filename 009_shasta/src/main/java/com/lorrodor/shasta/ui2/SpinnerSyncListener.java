package com.lorrodor.shasta.ui2;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener for changes in a spinner. */
class SpinnerSyncListener implements ChangeListener {
    
    final SpinnerSync sync;

    SpinnerSyncListener(SpinnerSync sync) {
        this.sync = sync;
    }
    
    public void stateChanged(ChangeEvent e) {
        SpinnerNumberModel model = (SpinnerNumberModel)SpinnerSync.getOptionalSpinner(sync).getModel();
        model.setMaximum((Integer)SpinnerSync.getMinSpinner(sync).getValue());
        if (((Integer)SpinnerSync.getOptionalSpinner(sync).getValue()).intValue() > ((Integer)SpinnerSync.getMinSpinner(sync).getValue()).intValue()) {
            SpinnerSync.getOptionalSpinner(sync).setValue(SpinnerSync.getMinSpinner(sync).getValue());
        }
    }
}
