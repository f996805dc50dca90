/*
 * Listens for the owning SlidePanel being added to a showing hierarchy. If the tool manager
 * currently points at some other component, it queues a ReattachTask on the event thread to make
 * the panel current again.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.overlay.ToolManager;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorWatcher implements AncestorListener {
    final SlidePanel owner;

    AncestorWatcher(SlidePanel owner) {this.owner = owner;}

    public void ancestorAdded(AncestorEvent e) {
        // Re-register the panel if another component is currently active
        if (ToolManager.getInstance().getComponent() != owner) {
            SwingUtilities.invokeLater(new ReattachTask(this));
        }
    }

    public void ancestorRemoved(AncestorEvent e) {}

    public void ancestorMoved(AncestorEvent e) {}
}
