/*
 * Ancestor listener for a DropPanel: when the panel gains an ancestor, it queues an UpdateTask on
 * the Swing event thread, unless the tool manager's current component is already that panel.
 * Removal and move events are ignored.
 */
package com.lorrodor.shasta.events;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/*

 Ancestor listener

*/

class AncestorWatcher implements AncestorListener {

    //------------------------------------------------------------
    // data fields

    final DropPanel owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    AncestorWatcher(DropPanel owner) {
        this.owner = owner;
    }

    //----------------------------------------
    // schedule an update when the tool manager's component is not the owner
    public void ancestorAdded(AncestorEvent event) {
        ToolManager mgr = ToolManager.getInstance();

        // The comparison is by identity, so when the manager already holds this very panel,
        // nothing is queued.
        if (mgr.getComponent() != owner) {
            SwingUtilities.invokeLater(new UpdateTask(this));
        }
    }

    //----------------------------------------
    public void ancestorRemoved(AncestorEvent event) {
    }

    //----------------------------------------
    public void ancestorMoved(AncestorEvent event) {
    }
}
