/*
 * Forwards a spinner's change events to a wrapped listener except while muted. At construction it
 * attaches a PressStateListener, given this wrapper, to each AbstractButton among the spinner's
 * direct children. The package-level setMuted and getSpinner give such helpers a way to switch
 * forwarding and to reach the spinner.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//=================================================================
//  A spinner change listener wrapper that skips events while
//  muted.
//=================================================================
public final class SpinnerChangeListener implements ChangeListener {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------
    private ChangeListener listener;
    private JSpinner spinner;
    private boolean muted = false;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------
    public SpinnerChangeListener(ChangeListener listener, JSpinner spinner) {
        this.listener = listener;
        this.spinner = spinner;
        // Only the buttons present now are covered; children added to the spinner later get no
        // press listener. Both arguments must be non-null, since the spinner is queried here and
        // the listener is called on each unmuted event.
        Component[] components = this.spinner.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                components[i].addMouseListener(new PressStateListener(this));
            }
        }
    }

    //-------------------------------------------------------------------------
    // Inherited ChangeListener Implementation Methods
    //-------------------------------------------------------------------------
    public void stateChanged(ChangeEvent e) {
        // While muted, events are dropped rather than queued, so the wrapped listener never sees
        // them after unmuting.
        if (!muted) listener.stateChanged(e);
    }

    //-------------------------------------------------------------------------
    // Accessor Methods
    //-------------------------------------------------------------------------
    void setMuted(boolean value) { this.muted = value; }
    JSpinner getSpinner() { return spinner; }
}
