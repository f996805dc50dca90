package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui3.AncestorAdapter;

import javax.swing.event.AncestorEvent;

class AncestorRefreshListener extends AncestorAdapter {
    final ImageBrowserPanel owner;

    AncestorRefreshListener(ImageBrowserPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        this.owner.updateButtons();
    }
}
