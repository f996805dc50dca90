/*
 * Swing ChangeListener that passes every change event unchanged to the owning PageSetupDialog's
 * onSpinnerChanged method.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeForwarder implements ChangeListener {
    final PageSetupDialog owner;

    ChangeForwarder(PageSetupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.onSpinnerChanged(e);
    }
}
