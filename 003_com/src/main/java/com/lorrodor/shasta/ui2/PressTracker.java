/*
 * Stores the component-relative point of each mouse press on the owning PopupArrowButton.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressTracker extends MouseAdapter {
    final PopupArrowButton owner;

    PressTracker(PopupArrowButton owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
        owner.lastMousePoint = new Point(e.getX(), e.getY());
    }

}
