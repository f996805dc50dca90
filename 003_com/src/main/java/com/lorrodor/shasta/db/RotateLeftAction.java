/*
 * Forwards this action to PageStrip.selectPreviousPageFor for its owner, passing true only when
 * Shift was not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class RotateLeftAction extends AbstractAction {

    final PageStrip owner;

    RotateLeftAction(PageStrip owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A nonzero Shift bit makes this false.
        boolean animate = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0);
        PageStrip.selectPreviousPageFor(owner, animate);
    }
}
