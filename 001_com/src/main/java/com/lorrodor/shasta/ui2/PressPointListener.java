/*
 * Records where the mouse was pressed on the PopupArrowButton, in that component's coordinates, by
 * writing the target's mousePoint field on each press.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressPointListener extends MouseAdapter {

    final PopupArrowButton target;

    PressPointListener(PopupArrowButton target) {
        super();
        this.target = target;
    }

    public void mousePressed(MouseEvent evt) {
        target.mousePoint = new Point(evt.getX(), evt.getY());
    }

}
