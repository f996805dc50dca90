package com.lorrodor.shasta.panel;

import com.lorrodor.yodeler.component.QAncestorAdapter;

import javax.swing.event.AncestorEvent;

/**
 * Updates the buttons of an {@link ImageListPanel} when it is shown (as 002
 * panel.AncestorRefreshListener does for ImageBrowserPanel; that built class
 * is typed on ImageBrowserPanel).
 */
class ImageListAncestorListener extends QAncestorAdapter {
    final ImageListPanel owner;

    ImageListAncestorListener(ImageListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        this.owner.updateButtons();
    }
}
