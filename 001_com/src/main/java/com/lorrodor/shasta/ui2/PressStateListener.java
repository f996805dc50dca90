/*
 * Mutes a SpinnerChangeListener while a mouse button is held and, on release, unmutes it and sends
 * one stateChanged with the spinner as source.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

class PressStateListener extends MouseAdapter {

    final SpinnerChangeListener owner;

    PressStateListener(SpinnerChangeListener owner) {
        super();
        this.owner = owner;
    }

    public void mousePressed(MouseEvent evt) {
        owner.setMuted(true);
    }

    public void mouseReleased(MouseEvent evt) {
        // Unmute the listener
        owner.setMuted(false);
        owner.stateChanged(new ChangeEvent(owner.getSpinner()));
    }

}
