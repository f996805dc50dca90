/*
 * Button handler that opens one fixed link key through the shared HyperlinkHandler whenever it
 * fires; the key is static, so every instance opens the same target.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.HyperlinkHandler;

class ResourceLinkListener implements ActionListener 
{
    final StatusPanel owner;
    private static String resourceKey = "".intern();

    ResourceLinkListener(final StatusPanel owner) 
    {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        HyperlinkHandler.getInstance().openLink(ResourceLinkListener.resourceKey);
    }
}
