/*
 * Forwards this action to PageStrip.selectPreviousFor for its owner, passing a flag that is true
 * only when Shift was not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class PreviousPageAction extends AbstractAction {

    final PageStrip owner;

    PreviousPageAction(PageStrip owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A nonzero Shift bit in the modifiers makes this flag false.
        boolean toBottom = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0);
        PageStrip.selectPreviousFor(owner, toBottom);
    }
}
