package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class RotateLeftAction extends AbstractAction {

    final ZoomPanel owner;

    RotateLeftAction(ZoomPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean animate = ((e.getModifiers() & KeyEvent.SHIFT_MASK) == 0);
        ZoomPanel.rotateLeft(owner, animate);
    }
}
