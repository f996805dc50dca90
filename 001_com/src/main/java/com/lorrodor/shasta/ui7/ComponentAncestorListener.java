/*
 * Refreshes an ItemListPanel's toolbar whenever the watched component gains an ancestor, for
 * example when it is added to a hierarchy.
 */
package com.lorrodor.shasta.ui7;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class ComponentAncestorListener implements AncestorListener {

    final ItemListPanel target;

    ComponentAncestorListener(ItemListPanel target) {
        this.target = target;
    }

    public void ancestorAdded(AncestorEvent event) {
        this.target.updateToolBar();
    }

    /**
     * Removal and moves need no refresh.
     */
    public void ancestorRemoved(AncestorEvent event) {
    }

    public void ancestorMoved(AncestorEvent event) {
    }
}
