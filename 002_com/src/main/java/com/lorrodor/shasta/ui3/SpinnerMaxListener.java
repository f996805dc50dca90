package com.lorrodor.shasta.ui3;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for setting the first spinner's maximum
 * to the second's value.
 */

class SpinnerMaxListener implements ChangeListener {
    final SpinnerDialog owner;

    SpinnerMaxListener(SpinnerDialog spinnerdialog) {
        super();
        owner = spinnerdialog;
    }

    /**
     * Handles the spinner value change event.
     * 
     * @param event reference to event object
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        SpinnerNumberModel model = (SpinnerNumberModel) SpinnerDialog.firstSpinnerOf(owner).getModel();
        model.setMaximum((Integer) SpinnerDialog.secondSpinnerOf(owner).getValue());

        int first = ((Integer) SpinnerDialog.firstSpinnerOf(owner).getValue()).intValue();
        int last = ((Integer) SpinnerDialog.secondSpinnerOf(owner).getValue()).intValue();
        if (first > last) {
            SpinnerDialog.firstSpinnerOf(owner).setValue(SpinnerDialog.secondSpinnerOf(owner).getValue());
        }
    }
}
