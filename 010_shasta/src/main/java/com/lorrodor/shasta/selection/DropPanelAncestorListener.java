package com.lorrodor.shasta.selection;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Makes the drop panel the tool manager's canvas again when it is shown and
 * another canvas is active (as 011 events.AncestorWatcher with its OwnerTask).
 */
class DropPanelAncestorListener implements AncestorListener, Runnable {
    final DropPanel owner;

    DropPanelAncestorListener(DropPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        if (ToolManager.getInstance().getCanvas() != owner) {
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public void run() {
        ToolManager.getInstance().setCanvas(owner);
    }
}
