/*
 * Forwards this action to PageStrip.selectFirstFor for its owner, passing a flag that is true only
 * when Shift was not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class FirstPageAction extends AbstractAction {

    final PageStrip owner;

    FirstPageAction(PageStrip owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A nonzero Shift bit in the modifiers makes this false.
        boolean toFirst = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0);
        PageStrip.selectFirstFor(owner, toFirst);
    }
}
