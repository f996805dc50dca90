/*
 * Links a status bar's ticking to whether it sits in a displayed hierarchy. Being added creates
 * and starts a new TickThread stored on the StatusBar, and being removed halts whichever one is
 * stored.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorWatcher implements AncestorListener {

    final StatusBar owner;

    AncestorWatcher(StatusBar owner) {
        this.owner = owner;
    }

    public void ancestorAdded(AncestorEvent e) {
        StatusBar.setCurrentView(owner, new TickThread(owner));
        StatusBar.getCurrentView(owner).start();
    }

    public void ancestorRemoved(AncestorEvent e) {
        if (StatusBar.getCurrentView(owner) != null)
            StatusBar.getCurrentView(owner).halt();
    }

    public void ancestorMoved(AncestorEvent e) {}

}
