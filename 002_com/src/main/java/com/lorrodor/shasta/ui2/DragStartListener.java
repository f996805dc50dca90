package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A specialized listener useful only as the backing of a
 * {@link DropDownButton}.
 */

class DragStartListener extends MouseAdapter {
    //
    // The button whose press location is recorded.
    //
    final DropDownButton target;

    DragStartListener(DropDownButton target) {
        super();

        this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        target.pointerLocation = new Point(evt.getX(), evt.getY());
    }
}
