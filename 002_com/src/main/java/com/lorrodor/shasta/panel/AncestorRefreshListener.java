/*
 * Calls the owning ImageBrowserPanel's updateButtons whenever the listened component, or one of
 * its ancestors, is added to the hierarchy or made visible.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.yodeler.component.QAncestorAdapter;


import javax.swing.event.AncestorEvent;

class AncestorRefreshListener extends QAncestorAdapter {
    final ImageBrowserPanel owner;

    AncestorRefreshListener(ImageBrowserPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        this.owner.updateButtons();
    }
}
