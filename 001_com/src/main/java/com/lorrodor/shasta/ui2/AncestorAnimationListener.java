package com.lorrodor.shasta.ui2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

//=================================================================
//  Starts a refresh thread when the owner is shown and stops it
//  when the owner is removed.
//=================================================================
class AncestorAnimationListener implements AncestorListener {
    final StatusBar owner;

    AncestorAnimationListener(StatusBar owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        owner.detailPanel = new RefreshThread(owner);
        owner.detailPanel.start();
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
        if (owner.detailPanel != null) {
            owner.detailPanel.requestStop();
        }
    }

    @Override
    public void ancestorMoved(AncestorEvent e) {
    }
}
