/*
 * Forwards each spinner change to its SpinnerItemAction, passing the JSpinner that fired the event
 * and its current value.
 */
package com.lorrodor.shasta.menu;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener2 implements ChangeListener {
    final SpinnerItemAction target;

    SpinnerChangeListener2(SpinnerItemAction action) {
        this.target = action;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        // The source is cast to JSpinner, so this listener must be attached only to spinners.
        JSpinner jSpinner = (JSpinner) changeEvent.getSource();
        this.target.onSpinnerChanged(jSpinner, jSpinner.getValue());
    }
}
