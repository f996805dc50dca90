/*
 * Forwards this action to PageStrip.selectLastFor for its owner, passing a flag that is true only
 * when Shift was not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class LastPageAction extends AbstractAction {

    final PageStrip owner;

    LastPageAction(PageStrip owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A nonzero Shift bit in the modifiers makes this false.
        boolean toLast = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0);

        PageStrip.selectLastFor(owner, toLast);
    }
}
