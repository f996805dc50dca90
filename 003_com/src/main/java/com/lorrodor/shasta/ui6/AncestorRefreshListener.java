/*
 * Re-runs EntryPanel.updateButtonStates each time the watched component gains a showing ancestor;
 * removal and move events do nothing.
 */
package com.lorrodor.shasta.ui6;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorRefreshListener implements AncestorListener {
    
    final EntryPanel panel;

    AncestorRefreshListener(EntryPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        this.panel.updateButtonStates();
    }
    
    @Override
    public void ancestorRemoved(AncestorEvent e) {
    }

    @Override
    public void ancestorMoved(AncestorEvent e) {
    }
    
}
