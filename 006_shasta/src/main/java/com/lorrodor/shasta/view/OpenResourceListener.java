/*
 * Opens one fixed resource link each time its action fires, by handing a constant key to the
 * shared HyperlinkHandler instance.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that opens a resource link.
 */
class OpenResourceListener implements ActionListener {

    // STATE

    final ResourceLinkPage owner;

    /**
     * Static and final, so every instance and every click opens the same link, whichever page owns
     * the listener.
     */
    private static final String resourceKey = "";

    // SETUP

    OpenResourceListener(ResourceLinkPage parent) {
        super();
        owner = parent;
    }

    // OPERATIONS

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        HyperlinkHandler.getInstance().openLink(resourceKey);
    }

}
