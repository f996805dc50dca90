package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Records where the mouse was pressed on a DropdownArrowButton, so the button can tell
 * a press on its arrow from a press on its face (as PressPointListener does for PopupArrowButton).
 */
class ArrowMouseListener extends MouseAdapter {

    final DropdownArrowButton target;

    ArrowMouseListener(DropdownArrowButton target) {
        this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        target.lastMousePoint = new Point(evt.getX(), evt.getY());
    }
}
