/*
 * Forwards every change event it receives, unchanged, to the owning PropertyDialog's
 * onSpinnerChanged method.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeDelegate implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent e) {
        this.owner.onSpinnerChanged(e);
    }

    ChangeDelegate(PropertyDialog dialog) {
        this.owner = dialog;
    }

    final PropertyDialog owner;
}
